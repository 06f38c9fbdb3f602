/*
 * Same shape as ApiResponse, but the result field is flag; a missing flag reads as 0.
 */
package com.valralix.basemodule.network.entitiy.base;

/**
 * 以 flag 表示结果的接口返回结构
 */
public class BaseResponse {

    private int flag;
    private String message;

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }
}
