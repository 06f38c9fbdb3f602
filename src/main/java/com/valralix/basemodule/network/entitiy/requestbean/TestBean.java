/*
 * Gson-mappable holder: the top-level data key maps to a nested object that carries a single
 * string id.
 */
package com.valralix.basemodule.network.entitiy.requestbean;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 测试类
 */
public class TestBean {

    private DataParkingInfo data;

    public DataParkingInfo getData() {
        return data;
    }

    public void setData(DataParkingInfo data) {
        this.data = data;
    }

    public static class DataParkingInfo {

        /**
         * The JSON key contains a dot, so it cannot match a Java field name without this
         * annotation.
         */
        @SerializedName("name.id")
        private String nameId;

        public String getNameId() {
            return nameId;
        }

        public void setNameId(String nameId) {
            this.nameId = nameId;
        }
    }
}
