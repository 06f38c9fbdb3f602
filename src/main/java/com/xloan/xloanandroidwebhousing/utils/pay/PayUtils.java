/*
 * Holds the WeChat app id and a static slot for a pay-result callback with success, cancel and
 * failure outcomes.
 */
package com.xloan.xloanandroidwebhousing.utils.pay;

public class PayUtils {

    /**
     * 微信开放平台的 AppID（设置项）
     */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * 微信支付结果回调，WXPayEntryActivity 回调后清空
     */
    public static WePayInterface wePayInterface;

    public interface WePayInterface {
        void paySuccess();

        void payCancel();

        /**
         * errStr is the failure text; WeChatCallbackTest expects the response's errStr to be
         * passed through.
         */
        void payFailed(String errStr);
    }
}
