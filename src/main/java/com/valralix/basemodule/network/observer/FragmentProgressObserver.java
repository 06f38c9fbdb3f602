/*
 * Ties a request to a fragment's loading indicator, which is shown on subscribe and hidden on the
 * first value or after the shared error handling.
 */
package com.valralix.basemodule.network.observer;

import com.valralix.basemodule.base.BaseFragment;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class FragmentProgressObserver<T> extends ErrorObserver<T> {

    private BaseFragment fragment;

    public FragmentProgressObserver(BaseFragment fragment) {
        // The context is read from the fragment once, at construction.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        super.onSubscribe(d);
        fragment.showLoading();
    }

    /**
     * Hides the indicator and drops the value, so a subclass override must call super.
     */
    @Override
    public void onNext(@NonNull T t) {
        fragment.finishLoading();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        fragment.finishLoading();
    }
}
