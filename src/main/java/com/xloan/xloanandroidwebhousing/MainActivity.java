/*
 * Opens the H5 base page through WebPageActivity, lays the welcome view over the content layout
 * and hands that view to ProtocolPresenter.
 */
package com.xloan.xloanandroidwebhousing;

import android.os.Bundle;
import android.view.View;

import com.ralronor.huashun.R;
import com.valralix.basemodule.utils.AppConstants;
import com.valralix.basemodule.web.WebPageActivity;
import com.valralix.basemodule.web.WebPageFragment;
import com.zenmevan.ProtocolPresenter;

/**
 * 启动页：H5首页，上面盖着欢迎页，交给ProtocolPresenter检查用户协议
 */
public class MainActivity extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the URL is already in the intent during the superclass
        // setup.
        getIntent().putExtra(WebPageFragment.WEB_URL, AppConstants.H5WebPage.H5BaseURL);
        super.onCreate(savedInstanceState);
        View welcomeView = getLayoutInflater().inflate(R.layout.layout_welcome, getContentLayout(), false);
        // Added last, so it is drawn above the content layout's earlier children.
        getContentLayout().addView(welcomeView);
        new ProtocolPresenter(welcomeView);
    }
}
