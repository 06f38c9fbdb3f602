/*
 * Fluent wrapper over Glide: newBuilder lazily creates one RequestManager bound to the application
 * and a fresh Builder. The setters record options, and setDownloadCallBack or into builds
 * RequestOptions and starts the load. The RequestManager is static.
 */
package com.valralix.basemodule.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valralix.basemodule.base.BaseApplication;

public class GlideImageUtils {
    private static GlideImageUtils imageUtils;
    /**
     * Set only in newBuilder, so a Builder created directly with new before any newBuilder call
     * throws NullPointerException when it loads.
     */
    private static RequestManager requestManager;

    public static Builder newBuilder() {
        if (requestManager == null) {
            requestManager = Glide.with(BaseApplication.getInstance());
        }
        return new Builder();
    }

    public static class Builder {
        private String TAG = "HBImageUtils";
        private Object model;
        private boolean isSkipCache = false;
        private DiskCacheStrategy diskCacheStrategy;
        private Drawable placeHolderDrawable;
        private Drawable errorDrawable;
        private RequestOptions requestOptions;

        public Builder setModel(Object model) {
            // The default placeholder is loaded only when none is set, so a custom one set before
            // or after this call is kept.
            if (placeHolderDrawable == null) {
                placeHolderDrawable = BaseApplication.getInstance().getDrawable(com.valralix.basemodule.R.drawable.ic_done_white);
            }
            this.model = model;
            return this;
        }

        public Builder setIsSkipCache(boolean isSkip) {
            this.isSkipCache = isSkip;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }
        public Builder setPlaceHolderDrawable(Drawable placeHolder) {
            this.placeHolderDrawable = placeHolder;
            return this;
        }

        /**
         * 加载图片，通过回调返回 Drawable 或失败
         */
        public void setDownloadCallBack(final CallBack callBack) {
            // Unlike into, a missing model here throws instead of returning silently.
            if (model == null) {
                throw new RuntimeException("必须传入图片来源");
            }
            requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(isSkipCache);
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            // Without an explicit strategy, both loading paths cache to disk with
            // DiskCacheStrategy.ALL.
            if (diskCacheStrategy == null) {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                requestOptions.diskCacheStrategy(diskCacheStrategy);
            }
            if (errorDrawable != null) {
                requestOptions.error(errorDrawable);
            }
            if (placeHolderDrawable != null) {
                requestOptions.placeholder(placeHolderDrawable);
            }

            // The target asks for a 57dp square converted to pixels, and the drawable is delivered
            // only through the callback; with a null callback the result is ignored.
            requestManager.load(model).apply(requestOptions).into(new SimpleTarget<Drawable>(ConvertUtils.dp2px( 57), ConvertUtils.dp2px(57)) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (callBack != null) {
                        callBack.callBack(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (callBack != null) {
                        callBack.callFailure();
                    }
                }
            });
        }

        public interface CallBack {
            void callBack(Drawable drawable);

            void callFailure();
        }

        /**
         * @param imageView 用户图片控件
         */
        public void into(final ImageView imageView) {
            if (model == null) {
                // A null model is a silent no-op, so no placeholder or error drawable is shown
                // either.
                return;
            }
            requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(isSkipCache);
            if (diskCacheStrategy == null) {
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                requestOptions.diskCacheStrategy(diskCacheStrategy);
            }
            if (errorDrawable != null) {
                requestOptions.error(errorDrawable);
            }
            if (placeHolderDrawable != null) {
                requestOptions.placeholder(placeHolderDrawable);
            }

            // Unlike setDownloadCallBack, no decode format is set here, so Glide's default format
            // applies.
            requestManager.load(model).apply(requestOptions).into(imageView);
        }

    }
}
