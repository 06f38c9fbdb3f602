package com.valralix.basemodule.base.dialog;

/**
 * BaseNiceDialog whose requests show its progress view (see DialogProgressObserver2).
 */
public abstract class BaseNiceProgressDialog extends BaseNiceDialog {
}
