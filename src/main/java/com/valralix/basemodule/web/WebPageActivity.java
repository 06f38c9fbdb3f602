/*
 * Hosts one web page fragment, built from the URL in the WEB_URL intent extra, and passes the back
 * key, activity results and teardown on to it. The fragment handles the back key when its web view
 * has history or its URL contains the fund-validation path; otherwise the activity closes.
 */
package com.valralix.basemodule.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.valralix.basemodule.base.BaseFragment;
import com.valralix.basemodule.base.BaseFragmentActivity;

/**
 * 通用web页面
 */
public class WebPageActivity extends BaseFragmentActivity {

    private WebPageFragment webPageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseFragment bindFragment() {
        String webUrl = getIntent().getStringExtra(WebPageFragment.WEB_URL);
        Log.e(TAG, "bindFragment:  --- " + webUrl);
        // The bottom margin is passed as 0, and the fragment is kept so that key, result and
        // destroy events can reach it.
        webPageFragment = WebPageFragment.newInstance(webUrl, 0);
        return webPageFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) { //如果要拦截退出键，请在子fragment中过滤~
            if (null != webPageFragment) {
                // For the matched path the fragment handles the key even with no history; its
                // backProcess then closes the page itself.
                if(webPageFragment.canGoBack() || webPageFragment.getWebUrl().contains("beforeLoan/fundValid")) {

                    return webPageFragment.onKeyDown(); //fragment 中用onKeyDown处理
                }
            }

            finish(); //直接返回上一activity
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super, the fragment's destroy callbacks are also called directly so its web view
        // is torn down, and then the reference is dropped.
        if (webPageFragment != null) {
            webPageFragment.onDestroy();
            webPageFragment.onDestroyView();
            webPageFragment = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarded first so that a pending file chooser on the page gets the captured photo or
        // video.
        webPageFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
