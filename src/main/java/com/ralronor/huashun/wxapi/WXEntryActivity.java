/*
 * Receives the results of share and authorization-login requests handed back by the WeChat SDK,
 * passes each result to a one-shot static callback held in CarJavaInterface, and then closes
 * itself. onCreate and onNewIntent both give the current intent to the SDK's handleIntent, which
 * calls back into onReq or onResp on this activity. onResp sends SendAuth responses down the login
 * path and all other responses down the share path, then finishes. Each path clears its callback
 * after use, so a caller must set it again before every new request.
 */
package com.ralronor.huashun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralronor.huashun.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xloan.xloanandroidwebhousing.base.MyApplication;
import com.xloan.xloanandroidwebhousing.utils.CarJavaInterface;
import com.xloan.xloanandroidwebhousing.utils.pay.PayUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Copied from PayUtils so that this activity and the pay entry activity create their SDK
     * objects with the same app id.
     */
    public static String WEIXIN_APP_ID = PayUtils.WEIXIN_APP_ID;

    private IWXAPI mIWXAPI;

    private String TAG = "fenxiang";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ------------分享");
        // The third argument turns off the SDK's app-signature check; registerApp must run before
        // handleIntent so the id is known when the response is parsed.
        mIWXAPI = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
        mIWXAPI.registerApp(WEIXIN_APP_ID);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused for a later response, so the new intent replaces the
        // launching one and later getIntent calls see the newest data.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("WX", "onReq: " + req.toString());
    }


    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("WX", "onResssssssssssq: " + baseResp.errCode + "----------errstr-------" + baseResp.errStr);
        // Only SendAuth.Resp takes the login path; a response of any other type, not only a share,
        // is reported as a share result.
        if (baseResp instanceof SendAuth.Resp) {
            actionThirdLogin(baseResp);
        } else {
            actionShare(baseResp);
        }
        finish();
    }


    /**
     * 第三方分享
     */
    private void actionShare(BaseResp baseResp) {
        // Every branch sets a string resource id; ERR_AUTH_DENIED and any unlisted code both give
        // share_failed, so the callback gets one of three texts.
        int result = 0;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.share_failed;
                break;
            default:
                result = R.string.share_failed;
                break;
        }

        try {
            if (result!= 0) {
                if (CarJavaInterface.commomShareCallBack!=null){
                    // The id is turned into text through the application object, not this
                    // activity; any exception from the callback is caught so the clearing below
                    // and finish still run.
                    CarJavaInterface.commomShareCallBack.callBack(MyApplication.myApplication.getString(result));
                }
            }
        }catch (Exception e){

        }

        // Cleared whether or not it was called, so one share result reaches at most one registered
        // callback.
        CarJavaInterface.commomShareCallBack=null;
    }

    /**
     * 第三方授权登录
     */
    private void actionThirdLogin(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // An ERR_OK response with an empty code calls no callback at all, though the
                // callback is still cleared below.
                String code = ((SendAuth.Resp) baseResp).code;
                if (!TextUtils.isEmpty(code)) {
                    Log.e(TAG, "onResp:  --- ");
                    if (CarJavaInterface.commomThirdLoginCallBack!=null){
                        CarJavaInterface.commomThirdLoginCallBack.callBack(code);
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancel, denial and any other error all report null, so the receiver can tell
                // success from failure but not the cause.
                if (CarJavaInterface.commomThirdLoginCallBack!=null){
                    CarJavaInterface.commomThirdLoginCallBack.callBack(null);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e(TAG, "onResp:  --- ");
                if (CarJavaInterface.commomThirdLoginCallBack!=null){
                    CarJavaInterface.commomThirdLoginCallBack.callBack(null);
                }
                break;
            default:
                if (CarJavaInterface.commomThirdLoginCallBack!=null){
                    CarJavaInterface.commomThirdLoginCallBack.callBack(null);
                }
                break;
        }
        CarJavaInterface.commomThirdLoginCallBack=null;
    }
}
