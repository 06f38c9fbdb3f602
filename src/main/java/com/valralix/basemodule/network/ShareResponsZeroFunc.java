/*
 * Pass-through check for BaseResponse subtypes where flag 0 means success: 0 returns the same
 * response object, and any other flag throws ApiException with that flag and the message.
 */
package com.valralix.basemodule.network;

import com.valralix.basemodule.network.entitiy.base.BaseResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * flag 不为 0 时抛出 ApiException，否则原样返回整个响应
 *
 * @param <T>
 */
class ShareResponsZeroFunc<T extends BaseResponse> implements Function<T, T> {

    public ShareResponsZeroFunc() {
    }

    @Override
    public T apply(@NonNull T response) throws Exception {
        String message = response.getMessage();
        // Success is 0 here, the opposite of ShareResponseFunc.
        if (response.getFlag() != 0) {
            throw new ApiException(response.getFlag(), message);
        }
        return response;
    }
}
