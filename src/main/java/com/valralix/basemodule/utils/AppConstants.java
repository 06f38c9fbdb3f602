/*
 * Holds string constants in nested classes: car command names, page URLs built from
 * NetClient.BASE_URL, key fields, and key strings ending in _json. Only the H5WebPage fields are
 * non-final, and they are computed when that class initializes.
 */
package com.valralix.basemodule.utils;

import com.valralix.basemodule.network.NetClient;

/**
 * Describe 常用常量
 */
public class AppConstants {

    /**
     * Each value is its own field name, for example honk holds "honk".
     */
    public static final class CarOption{
        public final static String honk="honk";//鸣笛
        public final static String start="start";//开启
        public final static String find="find";//寻车
        public final static String unlock="unlock";//解锁车门
        public final static String flash="flash";//开启车窗
        public final static String lock="lock";//锁死车门
    }
    /**
     * 网络请求 url 统一管理
     */
    public final static class H5WebPage {
        /**
         * Every field below is computed once, when the class initializes, so reassigning H5BaseURL
         * later does not change URLs that already copied it. Each URL ends in "?" so callers can
         * append query parameters directly; for example H5_MY_WALLET is H5BaseURL followed by
         * toMyWallet.do?.
         */
        public static String H5BaseURL = NetClient.BASE_URL + "app/";
        public static String H5_MY_WALLET = H5BaseURL + "toMyWallet.do?";  //我的钱包
        public static String H5_MY_TRAVEL = H5BaseURL + "toMyZCOrder.do?";  //我的行程
        public static String H5_MY_JIAOTONG_WEIFA = H5BaseURL + "toJTWZ.do?";  //我的--交通违法
        public static String H5_MY_MY_KEFU_CENTER = H5BaseURL + "toKFZX.do?";  //我的--客服中心
        public static String H5_MY_MY_LEFT_MESSAGE = H5BaseURL + "myNews.do?";  //我的--我的消息
        public static String H5_MY_MY_LEFT_SETTING = H5BaseURL + "toSetting.do?";  //我的--设置
        /**
         * H5_MY_MY_KEFU_CENTER and this field resolve to the same page, as do H5_侧边栏_开始还车 and
         * H5_MY_REFUND_CAR.
         */
        public static String H5_MY_MY_LEFT_HELP = H5BaseURL + "toKFZX.do?";  //我的-客服中心
        public static String H5_侧边栏_个人信息 = H5BaseURL + "toPersonal.do?";  //我的-个人信息
        public static String H5_侧边栏_费用说明 = H5BaseURL + "toFYSM.do?";  //侧边栏-费用说明
        public static String H5_侧边栏_网点详情 = H5BaseURL + "toParking.do?";  //侧边栏-网点详情
        public static String H5_侧边栏_开始还车 = H5BaseURL + "toCkeckCar.do?";  //侧边栏-开始还车
        public static String H5_注册_注册协议_注意事项 = H5BaseURL + "noticeInfo.do?";  //注册-- 注册协议-注意事项
        public static String H5_用车_用车费用结算 = H5BaseURL + "orderEnd.do?";  //用车--用车费用结算
        public static String H5_MY_REFUND_CAR = H5BaseURL + "toCkeckCar.do?";  //我要还车
    }

    /**
     * Although this inner class is not static, its compile-time constants are read as
     * AppConstants.Key.NAME without any instance.
     */
    public class Key {
        /**
         * 鸿访实名认证的 id+key
         */
        public final static String HONG_RUAN_ID = "YOUR_HONG_RUAN_ID";
        public final static String HONG_RUAN_KEY = "YOUR_HONG_RUAN_KEY";

        /**
         * 支付宝支付id+key
         */
        public final static String ALIPAY_ID = "YOUR_ALIPAY_APP_ID";
        public final static String ALIPAY_KEY = "YOUR_ALIPAY_PRIVATE_KEY";


    }


    /**
     * Each key string ends in _json, and two equal values would collide wherever they are used as
     * keys.
     */
    public class SPKey {
        public static final String USER_APPLY_STATE_INFO = "user_apply_state_json";
        public static final String USER_INFO = "userinfo_json";
        public static final String USER_COMPANY_INFO = "user_company_info_json";
        public static final String USER_PIDLIST_NATIONAL = "user_pidlist_national_json";
        public static final String USER_PIDLIST_COMPANY_SIZE = "user_pidlist_company_size_json";
        public static final String USER_PIDLIST_SALARY = "user_pidlist_salary_json";
        public static final String USER_PIDLIST_INDUSTRY = "user_pidlist_industry_json";
        public static final String USER_PIDLIST_WHERE = "user_pidlist_where_json";
        public static final String USER_PIDLIST_VISAS = "user_pidlist_visas_json";
        public static final String USER_PIDLIST_WORK_AGE = "user_pidlist_work_age_json";
        public static final String USER_RESUME_REQUEST = "user_resume_request_json";
        public static final String USER_RESUME_REPONSE = "user_resume_reponse_json";

    }

}
