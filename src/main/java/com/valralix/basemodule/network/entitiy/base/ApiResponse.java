/*
 * Response body whose status and message come from deserialization. With no setters, a missing
 * status reads as 0.
 */
package com.valralix.basemodule.network.entitiy.base;

/**
 * 以 status 表示结果的接口返回结构
 */
public class ApiResponse {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
