/*
 * Shows msg as a short toast through utilcode's ToastUtils.
 */
package com.valralix.basemodule.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {
    public static void show(String msg) {
        ToastUtils.showShort(msg);
    }
}
