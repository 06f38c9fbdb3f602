/*
 * Ties a request to the activity's loading indicator, which is shown on subscribe and hidden on
 * the first value or after the shared error handling has run.
 */
package com.valralix.basemodule.network.observer;

import android.support.annotation.NonNull;

import com.valralix.basemodule.base.BaseActivity;

import io.reactivex.disposables.Disposable;

/**
 * 带进度条的订阅者
 */

public class ActivityProgressObserver<T> extends ErrorObserver<T> {

    private BaseActivity activity;

    public ActivityProgressObserver(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        super.onSubscribe(d);
        activity.showloading();
    }

    /**
     * Hides the indicator and discards the value, so a subclass that overrides onNext must call
     * super or the indicator stays visible.
     */
    @Override
    public void onNext(@NonNull T t) {
        activity.finishLoading();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        activity.finishLoading();
    }
}
