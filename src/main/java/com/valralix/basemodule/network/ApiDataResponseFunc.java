/*
 * Unwraps a BaseDataResponse inside an RxJava chain: a flag of exactly 1 emits only the inner
 * data, and any other flag becomes an ApiException carrying that flag and the message.
 */
package com.valralix.basemodule.network;

import com.valralix.basemodule.network.entitiy.base.BaseDataResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * 自动去掉了最外层数据：flag 不为 1 时抛出 ApiException，否则返回 data
 *
 * @param <T>
 */
class ApiDataResponseFunc<T> implements Function<BaseDataResponse<T>, T> {

    public ApiDataResponseFunc() {
    }

    @Override
    public T apply(@NonNull BaseDataResponse<T> response) throws Exception {
        // Any flag but 1, including 0, fails the stream instead of emitting, so the subscriber
        // gets the ApiException through onError.
        if (response.getFlag() != 1) {
            throw new ApiException(response.getFlag(), response.getMessage());
        }
        return response.getData();
    }
}
