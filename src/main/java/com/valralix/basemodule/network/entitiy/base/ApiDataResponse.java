/*
 * Extends ApiResponse with a typed data payload, read only through getData.
 */
package com.valralix.basemodule.network.entitiy.base;

public class ApiDataResponse<T> extends ApiResponse {

    private T data;

    public T getData() {
        return data;
    }
}
