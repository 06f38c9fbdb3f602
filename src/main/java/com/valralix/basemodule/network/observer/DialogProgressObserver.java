/*
 * Ties a request to a dialog's progress view, which is shown on subscribe and hidden on the first
 * value or after the inherited error handling has run.
 */
package com.valralix.basemodule.network.observer;

import com.valralix.basemodule.base.dialog.BaseNiceDialog;

import io.reactivex.disposables.Disposable;

public class DialogProgressObserver<T> extends ErrorObserver<T> {

    private BaseNiceDialog dialog;

    public DialogProgressObserver(BaseNiceDialog dialog) {
        // The toast context is taken from the dialog at construction time.
        super(dialog.getContext());
        this.dialog = dialog;
    }

    /**
     * Only hides the progress view; a subclass override must call super to keep that behaviour.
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
