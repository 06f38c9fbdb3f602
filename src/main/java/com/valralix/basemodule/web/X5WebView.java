/*
 * Subclass of the SDK WebView for use in layouts; XML inflation calls the AttributeSet
 * constructor.
 */
package com.valralix.basemodule.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核webview，供布局使用
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
