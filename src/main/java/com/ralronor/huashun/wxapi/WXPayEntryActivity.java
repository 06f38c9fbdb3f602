/*
 * Receives payment results from the WeChat SDK and passes them to the static
 * PayUtils.wePayInterface listener. onCreate and onNewIntent hand the intent to handleIntent,
 * which calls onResp. Only pay-type responses are acted on: ERR_OK calls paySuccess,
 * ERR_USER_CANCEL calls payCancel, and any other code calls payFailed with the error text. The
 * listener is then cleared and the activity finishes.
 */
package com.ralronor.huashun.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xloan.xloanandroidwebhousing.utils.pay.PayUtils;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the two-argument factory and does not call registerApp here.
        api = WXAPIFactory.createWXAPI(this, PayUtils.WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response of any other type is ignored, and the activity is not finished on that path.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = baseResp.errCode;
            Log.e(TAG, "onResp: ---- errcoder == " + errCode + "---" + baseResp.transaction + "---" + baseResp.errStr);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                Log.e(TAG, "onResp: ---支付成功");
                if (PayUtils.wePayInterface != null) {
                    PayUtils.wePayInterface.paySuccess();
                }
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (PayUtils.wePayInterface != null) {
                    PayUtils.wePayInterface.payCancel();
                }
                Log.e(TAG, "onResp: ---- 取消");
            } else {
                if (PayUtils.wePayInterface != null) {
                    PayUtils.wePayInterface.payFailed(baseResp.errStr);
                }
                Log.e(TAG, "onResp: ----支付失败");
            }
            // Cleared after one result, so the payer must set wePayInterface again before each
            // payment.
            PayUtils.wePayInterface = null;
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the response now being handled when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
