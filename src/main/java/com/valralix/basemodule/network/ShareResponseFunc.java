/*
 * Pass-through check for BaseResponse subtypes: flag 1 returns the same response object unchanged,
 * and anything else throws ApiException with that flag and the message, failing the RxJava stream.
 */
package com.valralix.basemodule.network;

import com.valralix.basemodule.network.entitiy.base.BaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * flag 不为 1 时抛出 ApiException，否则原样返回整个响应
 *
 * @param <T>
 */
class ShareResponseFunc<T extends BaseResponse> implements Function<T, T> {

    public ShareResponseFunc() {
    }

    @Override
    public T apply(@NonNull T response) throws Exception {
        if (1 != (response.getFlag())) {
            throw new ApiException(response.getFlag(), response.getMessage());
        }
        return response;
    }
}
