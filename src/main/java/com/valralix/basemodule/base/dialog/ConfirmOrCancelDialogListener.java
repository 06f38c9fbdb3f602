/*
 * Button callbacks that receive the dialog, so the handler can dismiss it.
 */
package com.valralix.basemodule.base.dialog;

/**
 * MessageDialogShareCar 确定/取消回调
 */
public interface ConfirmOrCancelDialogListener {
    void onConfirmButtonPressed(BaseNiceDialog dialog);

    void onCancelButtonPressed(BaseNiceDialog dialog);
}
