/*
 * Two static helpers: one measures a view's natural height and the other reads the API level.
 */
package com.valralix.basemodule.utils;

import android.os.Build;
import android.view.View;

public class DeviceUtil {

    /**
     * 测量view，返回测量后的高度
     */
    public static int getViewHeight(View view) {
        // UNSPECIFIED with size 0 lets the view take whatever height its content wants, ignoring
        // any parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * 系统版本（API level）
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
}
