/*
 * Ties a request to a progress dialog's indicator, which is shown on subscribe and hidden on the
 * first value or after the inherited error handling.
 */
package com.valralix.basemodule.network.observer;

import com.valralix.basemodule.base.dialog.BaseNiceProgressDialog;

import io.reactivex.disposables.Disposable;

public class DialogProgressObserver2<T> extends ErrorObserver<T> {

    private BaseNiceProgressDialog dialog;

    public DialogProgressObserver2(BaseNiceProgressDialog dialog) {
        // The context is read from the dialog once, when the observer is constructed.
        super(dialog.getContext());
        this.dialog = dialog;
    }

    /**
     * Discards the value and only hides the indicator, so an override needs super.
     */
    @Override
    public void onNext(T t) {

        dialog.dismissProgressDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        dialog.showProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dialog.dismissProgressDialog();
    }
}
