/*
 * Exception that carries an int code beside the usual message and cause; callers branch on
 * getCode.
 */
package com.valralix.basemodule.network;

/**
 * 请求失败：code 为服务端的 flag / status、HTTP 状态码或本地错误码（1000 未知、1001 数据格式、1002 网络）
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        // Throwable(Throwable) sets the message to cause.toString(), or to null when cause is
        // null.
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
