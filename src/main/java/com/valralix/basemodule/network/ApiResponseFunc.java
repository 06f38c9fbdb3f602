/*
 * Turns a plain ApiResponse into its message text: status 0 counts as success and yields the
 * message, and any other status throws ApiException with that status and the message.
 */
package com.valralix.basemodule.network;

import android.text.TextUtils;

import com.valralix.basemodule.network.entitiy.base.ApiResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * status 不为 0 时抛出 ApiException，否则返回 message（为空时返回空字符串）
 */
class ApiResponseFunc implements Function<ApiResponse, String> {

    @Override
    public String apply(@NonNull ApiResponse response) throws Exception {
        String message = response.getMessage();
        if (response.getStatus() != 0) {
            throw new ApiException(response.getStatus(), message);
        }
        // A null or empty message becomes "", so the returned value is never null.
        return TextUtils.isEmpty(message) ? "" : message;
    }
}
