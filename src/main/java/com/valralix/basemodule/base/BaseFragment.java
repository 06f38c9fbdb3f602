/*
 * Base fragment that wraps each subclass layout in a shared container holding a loading anchor.
 * Title, toolbar, toast, dialog and fragment-transaction calls go to the host activity captured in
 * onAttach. onCreateView inflates the subclass layout, and onViewCreated binds ButterKnife and
 * then calls initView. initData runs each time the fragment becomes visible while resumed, whether
 * ViewPager hints or show/hide drive visibility. A counted loading overlay and replaceable empty
 * and error views share the anchor, and tapping the empty or error view calls initData again
 * through refreshLoading.
 */
package com.valralix.basemodule.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.valralix.basemodule.R;
import com.valralix.basemodule.base.dialog.DialogActionListener;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends RxFragment {
    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onAttach and null before it, so every delegating method below needs an attached
     * fragment.
     */
    protected BaseActivity mActivity;
    private FrameLayout flContainer;
    protected View mContextView;
    private FrameLayout loadingAnchor;
    /**
     * isResumed is true from onResume until onStop. isVsibleHint mirrors the last
     * setUserVisibleHint value, isViewpager turns true on the first hint and never back, and
     * isHidden mirrors onHiddenChanged; together they decide when initData runs.
     */
    private boolean isResumed = false;
    private boolean isVsibleHint = false;
    private boolean isViewpager = false;
    private boolean isHidden = false;


    public BaseActivity getHoldingActivity() {//用于managerFragment那边，初始化为BaseActivity，但是子Fragment比如在上滑盒子中时并没有在manageFragment中时，需要BaseFragmentActivity的方法，所以获得Activity即可
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //初始化一下不然不在FragmentManager中的Fragment没办法对头部操作
        mActivity = (BaseActivity) context;
    }

    /**
     * 加载和替换fragment
     */
    public void addReplaceFragment(BaseFragment fragment) {
        if (fragment != null) {
            ((BaseFragmentActivity) getHoldingActivity()).addReplaceFragment(fragment);
        }
    }

    public void addReplaceFragment(BaseFragment fragment, boolean addToBack) {
        if (fragment != null) {
            ((BaseFragmentActivity) getHoldingActivity()).addReplaceFragment(fragment, addToBack);
        }
    }

    public void addReplaceFragment(BaseFragment fragment, BaseFragment parentFragment, int fragmentId, boolean addToBackStack) {
        if (fragment != null) {
            ((BaseFragmentActivity) getHoldingActivity()).addReplaceFragment(fragment, parentFragment, fragmentId, addToBackStack);
        }
    }

    /**
     * 添加隐藏 显示呈现的fragment
     */
    public void addHiddenFragment(BaseFragment hidden, BaseFragment show) {
        if (show != null && hidden != null) {
            ((BaseFragmentActivity) getHoldingActivity()).addHiddenFragment(hidden, show);
        }
    }

    /**
     * 添加隐藏 显示呈现的fragment
     */
    public void addHiddenFragment(BaseFragment hidden, BaseFragment show, int fragmentid) {
        if (hidden != null && show != null) {
            ((BaseFragmentActivity) getHoldingActivity()).addHiddenFragment(hidden, show, fragmentid);
        }
    }

    /**
     * 移除fragment
     */
    public void removeFragment() {
        ((BaseFragmentActivity) getHoldingActivity()).removeFragment();
    }

    /**
     * 移除所有fragment
     */
    public void removeAllFragment() {
        ((BaseFragmentActivity) getHoldingActivity()).removeAllFragment();
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        getHoldingActivity().setTitle(title);
    }

    public void hideToolBar() {
        getHoldingActivity().hideToolBar();
    }


    public void showToolBar() {
        getHoldingActivity().showToolBar();
    }

    public void setNavigationIcon(@DrawableRes int icon) {
        getHoldingActivity().setNavigationIcon(icon);

    }

    protected void setStatusBarColor(int idResource) {
        getHoldingActivity().setStatusBarColor(idResource);
    }


    public void setTitle(@StringRes int title) {
        getHoldingActivity().setTitle(title);
    }

    public void setOnTitleRightTextClickListener(View.OnClickListener listener, String title) {
        getHoldingActivity().setOnTitleRightTextClickListener(listener, title);
    }

    public void setOnTitleRightTextClickListener(View.OnClickListener listener, @StringRes int title) {
        getHoldingActivity().setOnTitleRightTextClickListener(listener, title);
    }


    public void setOnTitleRightImageViewClickListener(View.OnClickListener listener, @DrawableRes int iconId) {
        getHoldingActivity().setOnTitleRightImageViewClickListener(listener, iconId);
    }

    public void setOnTitleRightImageViewClickListenerFirst(View.OnClickListener listener, @DrawableRes int iconId) {
        getHoldingActivity().setOnTitleRightImageViewClickListenerFirst(listener, iconId);
    }

    /**
     * 生命周期方法区
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Registration is skipped when already registered, and EventBus throws for a
            // subscriber with no @Subscribe methods, so the empty catch lets such subclasses run
            // without events.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
        }
        // The shared layout is inflated first and the subclass layout goes inside its
        // fl_container; a bindLayout of -1 leaves the container as inflated.
        mContextView = inflater.inflate(R.layout.layout_base_fragment, container, false);
        flContainer = mContextView.findViewById(R.id.fl_container);
        loadingAnchor = mContextView.findViewById(R.id.rl_anchor);

        if (bindLayout() != -1) {
            View view = LayoutInflater.from(getContext()).inflate(bindLayout(), flContainer, false);
            flContainer.removeAllViews();
            flContainer.addView(view);

        }
        return mContextView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the outer shared view so ButterKnife finds views of the subclass layout
        // inside the container, and initView then runs with fields already bound.
        bind = ButterKnife.bind(this, mContextView);
        initView();
    }

    protected Unbinder bind;

    public void onPageEnd() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVsibleHint = true;
        } else {
            isVsibleHint = false;
        }

        // Loads only when both resumed and visible. Example in a ViewPager: an off-screen page
        // gets a false hint and no load at onResume; when swiped in, the true hint arrives with
        // isResumed set and initData runs.
        if (isResumed && isVisibleToUser) {
            checkNetWorkAndInitData();
        }
        // The first hint marks the fragment as ViewPager-managed, so onResume follows the hint
        // instead of the hidden flag.
        if (!isViewpager) {
            isViewpager = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        isResumed = true;
        // Replays the visibility path on every resume, so initData runs again each time a visible
        // fragment returns to the foreground.
        if (isViewpager) {
            //说明在vp中已经走过setuserVisible的方法，直接根据其判断调用即可
            if (isVsibleHint) {
                setUserVisibleHint(true);
            }
        } else {
            if (!isHidden) {
                // Outside a ViewPager, reuses onHiddenChanged so a shown fragment loads on resume.
                onHiddenChanged(false);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop rather than onPause, so a hint or show between pause and stop still
        // triggers a load.
        isResumed = false;

    }

    private void checkNetWorkAndInitData() {
        // Offline, the host is told through checkNetWork, but initData still runs either way.
        if (!NetworkUtils.isConnected()) {
            if (getHoldingActivity() != null) {
                getHoldingActivity().checkNetWork();
            }
        }
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isHidden = false;
        } else {
            isHidden = true;
        }
        // A fragment shown while stopped waits until onResume replays this call.
        if (isResumed && !hidden) {

            checkNetWorkAndInitData();
        }
    }

    public void onPageStart() {
    }

    public abstract int bindLayout();

    public abstract void initView();

    public abstract void initData();

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent in = new Intent();
        in.setClass(getHoldingActivity(), cls);
        // Extras are copied only for a non-null bundle, and the launch goes through the host
        // activity.
        if (bundle != null) {
            in.putExtras(bundle);
        }
        getHoldingActivity().startActivity(in);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(getHoldingActivity(), cls);
        startActivity(intent);
    }


    @Override
    public void onDestroyView() {
        // Nulled here so onDestroy skips a second unbind once the view is gone.
        if (bind != null) {
            bind.unbind();
            bind = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bind != null) {
            bind.unbind();
        }
        try {
            // Any failure while unregistering is ignored, matching the tolerant registration in
            // onCreateView.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDestroy();
    }


    public void showToast(String content) {
        Toast toast = Toast.makeText(getHoldingActivity(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(int idRes) {
        showToast(getResources().getString(idRes));
    }

    public void showLongToast(int idRes) {
        showLongToast(getResources().getString(idRes));
    }

    public void showLongToast(String content) {
        Toast toast = Toast.makeText(getHoldingActivity(), content, Toast.LENGTH_LONG);
        toast.show();
    }

    private TextView tv_content;
    private TextView tvErrorView;
    private View emptyView;
    private View errorView;


    private String emptyContent;
    private String errorContent;

    /**
     * Retry hook for the empty and error views, which subclasses may override to reload
     * differently.
     */
    protected void refreshLoading() {
        initData();
    }

    public void showToastDialog(String content, String sureStr, DialogActionListener listener) {
        getHoldingActivity().showToastDialog(content, sureStr, listener);
    }

    public void showToastDialog(String content) {
        // Uses the default button text and a null listener.
        showToastDialog(content, "确定");
    }

    public void showToastDialog(String content, DialogActionListener listener) {
        showToastDialog(content, "确定", listener);
    }


    public void showToastDialog(int idRes) {
        showToastDialog(getResources().getString(idRes));
    }


    public void showToastDialog(String content, String sureStr) {
        showToastDialog(content, sureStr, null);
    }

    /**
     * 显示loading框
     */
    private volatile int loadingCount = 0;
    private View loadingView;

    /**
     * Counts nested requests so one overlay serves them all: only a call that finds the count at
     * zero inflates a fresh loading view, and each call adds one. Example: two showLoading calls
     * give a count of 2; the first finishLoading leaves the overlay up at 1, the second removes it
     * at 0.
     */
    public synchronized void showLoading() {
        if (loadingCount <= 0) {
            loadingCount = 0;
            if (loadingAnchor != null) {
                try {
                    loadingAnchor.removeViewInLayout(loadingView);
                }catch (Exception e){
                    Log.e(TAG, "showLoading: ---- " + e.getMessage());
                }

            }

            if (loadingAnchor != null) {
                loadingAnchor.setVisibility(View.VISIBLE);
                loadingView = LayoutInflater.from(getHoldingActivity()).inflate(R.layout.loading_loading_view, null, false);
                // Clickable so taps on the overlay are consumed instead of reaching the content
                // underneath.
                loadingView.setClickable(true);

                try {
                    loadingAnchor.removeAllViews();
                    loadingAnchor.addView(loadingView);
                } catch (Exception e) {
                }

            }
        }
        loadingCount++;
    }

    /**
     * 展示网络异常的View
     */
    public void showErrorView() {
        if (loadingAnchor != null) {
            // Releases one pending loading count first. When errorContent is set, a custom error
            // layout must contain a TextView with id tv_net_error.
            finishLoading();
            loadingAnchor.setVisibility(View.VISIBLE);
            errorView = LayoutInflater.from(getHoldingActivity()).inflate(errorLayout == 0 ? R.layout.loading_error_view : errorLayout, null, false);

            tvErrorView = errorView.findViewById(R.id.tv_net_error);
            if (!TextUtils.isEmpty(errorContent)) {
                tvErrorView.setText(errorContent);
            }

            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLoading();
                }
            });
            try {
                loadingAnchor.addView(errorView);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Zero selects the module's default empty layout and setEmptyLayout replaces it; errorLayout
     * works the same way for the error view.
     */
    private int emptyLayout = 0;

    private int errorLayout;

    protected void setErrorLayout(int layoutId) {
        this.errorLayout = layoutId;
    }

    protected void setEmptyLayout(int layoutId) {
        this.emptyLayout = layoutId;
    }


    public void showEmptyView() {
        finishLoading();
        if (loadingAnchor != null) {
            loadingAnchor.setVisibility(View.VISIBLE);
            emptyView = LayoutInflater.from(getHoldingActivity()).inflate(emptyLayout == 0 ? R.layout.loading_empty_view : emptyLayout, null, false);


            // When emptyContent is set, a custom layout needs a view with id
            // tv_loading_empty_content, because its text is replaced.
            tv_content = emptyView.findViewById(R.id.tv_loading_empty_content);
            if (!TextUtils.isEmpty(emptyContent)) {
                tv_content.setText(emptyContent);
            }

            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshLoading();
                }
            });
            try {
                ViewParent viewParent = emptyView.getParent();
                if (viewParent != null) {
                    viewParent.clearChildFocus(emptyView);
                }
                // Clears any loading or earlier view so the empty view is the anchor's only child.
                loadingAnchor.removeAllViews();
                loadingAnchor.addView(emptyView);
            } catch (Exception e) {
                Log.e(TAG, "showEmptyView: 失败--- " + e.getMessage() + "---" + TAG);
            }

        }
    }


    protected void setEmptyContent(String content) {
        this.emptyContent = content;
        // Also updates an empty view already shown; null or empty text is stored but leaves the
        // displayed text unchanged.
        if (tv_content != null && !TextUtils.isEmpty(this.emptyContent)) {
            tv_content.setText(content);
        }
    }

    protected void setErrorContent(String content) {
        this.errorContent = content;
        if (errorView != null && !TextUtils.isEmpty(this.errorContent)) {
            tvErrorView.setText(content);
        }
    }

    /**
     * 关闭loading框
     */
    public synchronized void finishLoading() {
        // Clamped at zero so unmatched calls cannot push the count negative; reaching zero empties
        // and hides the anchor.
        loadingCount--;
        if (loadingCount < 0) {
            loadingCount = 0;
        }
        if (loadingCount == 0 && loadingAnchor != null) {
            loadingAnchor.removeAllViews();
            loadingAnchor.setVisibility(View.GONE);
        }
    }

    /**
     * 状态栏变为mainColor以及字体色变为明亮色也就是黑色，主要用于homeFragment或者主要在activity实现方法的操作
     */
    protected void setHomeMainColorStatusBar() {

        getHoldingActivity().setMainColorStatusBarDarkMode();
    }

    protected void setWhiteStatusBarAfterBuildM() {

        getHoldingActivity().setStatusBarDarkMode();
    }

    protected void setLoadingMargin(int top, int bottom, int left, int right) {
        // Needs the view to exist and the anchor's params to be FrameLayout params; values are dp,
        // so a top of 10 becomes 20 px at density 2.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingAnchor.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(top);
        layoutParams.leftMargin = ConvertUtils.dp2px(left);
        layoutParams.bottomMargin = ConvertUtils.dp2px(bottom);
        layoutParams.rightMargin = ConvertUtils.dp2px(right);
        loadingAnchor.setLayoutParams(layoutParams);

    }

    protected int getToolBarHeight() {
        return getHoldingActivity().getToolBarHeight();
    }


    public void showWebActivity(String url, String msgId, String msgType) {
        getHoldingActivity().showWebActivity(url, msgId, msgType);
    }

    public void showWebActivity(String url) {
        // "0" is passed for both msgId and msgType when only a URL is given.
        showWebActivity(url, "0", "0");
    }

}
