/*
 * Robolectric tests that start WXEntryActivity and WXPayEntryActivity with an intent built like a
 * WeChat response. Each test checks that the result reaches the static callback slot in
 * CarJavaInterface or PayUtils, that the slot is then cleared to null, and that the activity
 * finishes. Each helper fills the slot with a recorder before building the activity. The recorders
 * append to calls, so the list order shows which result came through and in what form.
 */
package com.ralronor.huashun.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valralix.basemodule.base.CommonFunction;
import com.xloan.xloanandroidwebhousing.utils.CarJavaInterface;
import com.xloan.xloanandroidwebhousing.utils.pay.PayUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's part is played by sending the activities the intent WeChat sends with its response.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * JUnit creates a new instance for each test, so calls starts empty. The static slots do not
     * reset, which is why every helper sets them again.
     */
    private final List<String> calls = new ArrayList<>();

    private static Intent fromWeChat(BaseResp resp, int command) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, which then become the intent's
        // extras.
        resp.toBundle(bundle);
        // Held in locals because each value is both put as an extra and passed into the call whose
        // result fills the checksum extra.
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        String appPackage = "com.tencent.mm";
        // _wxapi_command_type carries the command constant passed in: sign-in, share or pay in
        // these tests.
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage))
                .putExtra("_wxapi_command_type", command);
    }

    private CommonFunction<String> recorder() {
        return new CommonFunction<String>() {
            @Override
            public void callBack(String s) {
                calls.add(s);
            }
        };
    }

    private Activity login(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        CarJavaInterface.commomThirdLoginCallBack = recorder();
        // setup runs create through resume, so the activity has handled the intent by the time get
        // returns.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp, ConstantsAPI.COMMAND_SENDAUTH))
                .setup().get();
    }

    @Test
    public void loginCodeReachesTheLoginCallback() {
        // ERR_OK with a code: the code string itself is expected at the callback.
        Activity activity = login(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        assertEquals("auth-code-1", calls.get(0));
        assertNull(CarJavaInterface.commomThirdLoginCallBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledOrDeniedLoginGivesNull() {
        login(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        login(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // Cancel and denial are each expected to call back once with null, rather than skip the
        // call.
        assertEquals(2, calls.size());
        assertNull(calls.get(0));
        assertNull(calls.get(1));
    }

    @Test
    public void shareResultReachesTheShareCallbackAsText() {
        // Expected mapping, in order: ERR_OK to 分享成功, ERR_USER_CANCEL to 取消分享, ERR_SENT_FAILED to
        // 分享失败.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_SENT_FAILED};
        for (int code : codes) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = code;
            // Refilled each round, since the previous round's activity is expected to have cleared
            // it.
            CarJavaInterface.commomShareCallBack = recorder();
            Activity activity = Robolectric.buildActivity(WXEntryActivity.class,
                    fromWeChat(resp, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)).setup().get();
            assertTrue(activity.isFinishing());
            assertNull(CarJavaInterface.commomShareCallBack);
        }
        assertEquals("分享成功", calls.get(0));
        assertEquals("取消分享", calls.get(1));
        assertEquals("分享失败", calls.get(2));
    }

    private Activity pay(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        PayUtils.wePayInterface = new PayUtils.WePayInterface() {
            @Override
            public void paySuccess() {
                calls.add("success");
            }

            @Override
            public void payCancel() {
                calls.add("cancel");
            }

            @Override
            public void payFailed(String errStr) {
                calls.add("failed:" + errStr);
            }
        };
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(resp, ConstantsAPI.COMMAND_PAY_BY_WX)).setup().get();
        assertNull(PayUtils.wePayInterface);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void payResultReachesThePayInterface() {
        // The test expects 0 to reach paySuccess, -2 to reach payCancel, and -1 to reach payFailed
        // with errStr passed unchanged, which gives failed:签名错误.
        pay(0, null);
        pay(-2, null);
        pay(-1, "签名错误");
        assertEquals("success", calls.get(0));
        assertEquals("cancel", calls.get(1));
        assertEquals("failed:签名错误", calls.get(2));
    }
}
