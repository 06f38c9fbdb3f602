/*
 * Base RxJava observer that turns any failure into an ApiException with a code and message and
 * shows that message as a short toast. Subclasses supply onNext and may override the ApiException
 * overload of onError to handle errors differently. The Throwable onError classifies the failure,
 * and HTTP 401 and 403 go to onPermissionError instead of the toast.
 */
package com.valralix.basemodule.network.observer;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.valralix.basemodule.base.BaseApplication;
import com.valralix.basemodule.network.ApiException;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 请求+statue码结构,不带progressbar的订阅者
 */

public abstract class ErrorObserver<T> implements Observer<T> {

    private final Context context;

    private static final int UNAUTHORIZED = 401; //表示发送的请求需要有通过HTTP认证的认证信息
    private static final int FORBIDDEN = 403;//禁止,拒绝执行
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;//请求时间过长
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;//表示作为网关的服务器从原始服务器收到无效响应
    private static final int SERVICE_UNAVAILABLE = 503;//服务器暂时性过载，不能处理请求
    private static final int GATEWAY_TIMEOUT = 504;

    public static final int TOKEN_TIME_OUT = 999;
    public static final int LOGIN_KICK_OFF = 5013;//用户账号在其他设备登陆,你已被踢下线~

    public ErrorObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        // 取根异常的上一层异常进行判断（无 cause 时为 e 本身）
        Throwable throwable = e;
        // Walks to the end of the cause chain while e trails one step behind. Example: an
        // ApiException wrapping an IOException that has no cause stops with e as the ApiException,
        // so it takes the ApiException branch, not the network one.
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
        }
        //判断下异常类型
        if (e instanceof IOException) {
            //网络异常
            onError(new ApiException(e, 1002, "网络出错！"));
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // These two statuses skip the toast path entirely and reach onPermissionError instead.
            if (httpException.code() == UNAUTHORIZED || httpException.code() == FORBIDDEN) {
                //权限错误，需要实现
                onPermissionError(new ApiException(e, httpException.code()));
            } else {
                // Other statuses keep the HTTP code, e.g. a 502 becomes an ApiException with code
                // 502 and the server-error message.
                onError(new ApiException(e, httpException.code(), "服务器出错了～"));
            }
        } else if (e instanceof ApiException) {
            ApiException cause = (ApiException) e;
            if (cause.getCode() == TOKEN_TIME_OUT) {

            } else if (cause.getCode() == LOGIN_KICK_OFF) {

            }
            // An ApiException is passed on unchanged, keeping its own code and message.
            onError(cause);
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {
            // The local codes 1000, 1001 and 1002 mark unknown, data-format and network failures,
            // and are kept apart from HTTP statuses.
            onError(new ApiException(e, 1001, "数据格式异常！"));
        } else {
            onError(new ApiException(e, 1000, "未知错误！"));
        }

    }

    @Override
    public void onComplete() {

    }

    /**
     * Arguments typed as ApiException select this overload, so the calls above do not recurse into
     * the Throwable version. The toast uses the application instance, not the stored context.
     */
    public void onError(ApiException e) {
        Toast.makeText(BaseApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void onPermissionError(ApiException e) {
        //登陆过期等等错误业务处理
    }
}
