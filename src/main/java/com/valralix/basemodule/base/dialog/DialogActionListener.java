/*
 * Single-button callback; it gets no dialog reference.
 */
package com.valralix.basemodule.base.dialog;

/**
 * MessageDialog 按钮回调
 */
public interface DialogActionListener {
    void onDialogActionPressed();
}
