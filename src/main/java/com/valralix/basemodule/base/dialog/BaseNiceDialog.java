/*
 * DialogFragment base for the app's dialogs. onCreateView inflates intLayoutId and hands the view
 * to convertView to bind before returning it. onStart sizes the window to the screen width less
 * margin dp on each side, with the height wrapping the content. The setters return this so they
 * chain before show, which adds the fragment without a container under its simple class name. A
 * separate plain Dialog serves as a non-cancelable loading view and is made on first use.
 */
package com.valralix.basemodule.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.valralix.basemodule.R;

/**
 * DialogFragment base: the subclass gives its layout and binds it; the window is as wide as the
 * screen less the margin on each side.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    /**
     * Given in dp and 0 by default, which gives the full screen width. Example: a screen 1080 px
     * wide at density 3 with margin 16 gives 1080 - 2 * 48 = 984 px.
     */
    private int margin;
    private Dialog progressDialog;

    /**
     * @return 弹窗布局id
     */
    protected abstract int intLayoutId();

    protected abstract void convertView(View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a margin set while the dialog is shown takes effect the next
        // time it starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getResources().getDisplayMetrics().widthPixels - 2 * ConvertUtils.dp2px(margin);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    /**
     * @param margin 左右边距，单位dp
     */
    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 点击外部和返回键是否可关闭；show之后调用也生效
     */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        setCancelable(outCancel);
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // With no container the fragment only shows its dialog. The commit is queued, so the
        // dialog appears after this returns.
        manager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        return this;
    }

    public void showProgressDialog() {
        // Built once and then reused. It needs getContext, so it only works while the fragment is
        // attached.
        if (progressDialog == null) {
            progressDialog = new Dialog(getContext(), R.style.DialogTheme);
            progressDialog.setContentView(R.layout.loading_loading_view);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
