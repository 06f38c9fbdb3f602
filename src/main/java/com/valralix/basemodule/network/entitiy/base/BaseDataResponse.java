/*
 * Extends BaseResponse with a typed data payload; ApiDataResponseFunc unwraps it.
 */
package com.valralix.basemodule.network.entitiy.base;

public class BaseDataResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}
