/*
 * Static slots for the share and third-party login result callbacks. WeChatCallbackTest expects
 * each one to be invoked and then set to null.
 */
package com.xloan.xloanandroidwebhousing.utils;

import com.valralix.basemodule.base.CommonFunction;

/**
 * 第三方分享、登录结果回调给页面，WXEntryActivity 回调后清空
 */
public class CarJavaInterface {

    public static CommonFunction<String> commomShareCallBack;

    public static CommonFunction<String> commomThirdLoginCallBack;
}
