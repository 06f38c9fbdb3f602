/*
 * Runs the same pass-through check for ApiDataResponse, judged by its status rather than a flag:
 * status 1 returns the whole response with data still wrapped, and any other status throws
 * ApiException.
 */
package com.valralix.basemodule.network;

import com.valralix.basemodule.network.entitiy.base.ApiDataResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * status 不为 1 时抛出 ApiException，否则原样返回整个响应
 *
 * @param <T>
 */
class ApiFullDataResponseFuncFront<T> implements Function<ApiDataResponse<T>, ApiDataResponse<T>> {

    public ApiFullDataResponseFuncFront() {
    }

    @Override
    public ApiDataResponse<T> apply(@NonNull ApiDataResponse<T> response) throws Exception {
        // Success is 1 here, while ApiResponseFunc treats status 0 as success.
        if (response.getStatus() != 1) {
            throw new ApiException(response.getStatus(), response.getMessage());
        }
        return response;
    }
}
