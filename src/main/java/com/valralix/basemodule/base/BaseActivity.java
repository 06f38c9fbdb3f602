/*
 * Base activity for the app's screens. onCreate inflates a shared shell layout and places the
 * subclass layout from bindLayout into its content frame. It then binds views with ButterKnife,
 * sets up the toolbar and calls initView, while every onResume runs initData and then a network
 * check. A separate loading anchor frame holds the loading, error and empty overlays, and a
 * counter lets nested showloading/finishLoading pairs share one loading view. Helpers style the
 * status bar, show toasts and message dialogs, and start activities, and registration with
 * AppManager and EventBus is undone in onDestroy.
 */
package com.valralix.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.valralix.basemodule.R;
import com.valralix.basemodule.base.dialog.BaseNiceDialog;
import com.valralix.basemodule.base.dialog.ConfirmOrCancelDialogListener;
import com.valralix.basemodule.base.dialog.DialogActionListener;
import com.valralix.basemodule.base.dialog.MessageDialog;
import com.valralix.basemodule.base.dialog.MessageDialogShareCar;
import com.valralix.basemodule.utils.AppManager;
import com.valralix.basemodule.utils.DeviceUtil;
import com.valralix.basemodule.web.WebPageActivity;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply bindLayout, initView and initData; onCreate calls them in that order, and
 * initData runs again on each onResume.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();
    /**
     * Refreshed by processExtraData in both onCreate and onNewIntent, so it always holds the
     * intent most recently delivered.
     */
    public Intent baseIntent;
    protected Toolbar mToolbar;
    TextView mTvToolbarTitle;
    TextView mTvToolbarRightText;
    FrameLayout mContentLayout;
    public Context mContext;
    public BaseNiceDialog toastDialog;
    private Unbinder bind;
    private ImageView mIvToolbarRightImageView;
    public ImageView mIvToolbarRightImageViewFirst;
    /**
     * The right text view gets one forwarding listener in initToolBar that calls whatever is
     * stored here, so callers can swap the action later without touching the view.
     */
    private View.OnClickListener mRightTitleTextClickListener;
    /**
     * Set once by onConfigurationChanged and never cleared; onDestroy skips removing this activity
     * from AppManager when it is true.
     */
    private boolean isConfigChange = false;
    private boolean appVisible = true;
    /**
     * When false, checkNetWork shows nothing even if the device is offline.
     */
    private boolean isCheckedNetWork = true;
    /**
     * Created on the first offline check and reused afterwards, so it stays attached to the decor
     * view passed that first time.
     */
    private Snackbar sb;
    /**
     * Read by setStatusBarAlph and setStatuBarLayoutUp to decide whether to add
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    private boolean isStatusBaeDark = true;
    /**
     * True while the loading view is up; onBackPressed uses it to clear the overlay instead of
     * leaving the screen.
     */
    private boolean isLoading = false;
    private View loadingView;
    private FrameLayout loadingAnchor;
    /**
     * Number of showloading calls not yet matched by finishLoading; it is kept at zero or above,
     * and only the change from 0 to 1 inflates a loading view.
     */
    private volatile int loadingCount = 0;
    /**
     * Zero means showErrorView inflates the default loading_error_view layout.
     */
    private int errorLayout;
    private String errorContent;
    private TextView tvErrorView;
    private View emptyView;
    private String emptyContent;
    private int emptyLayout;
    private TextView tv_content;
    private BaseNiceDialog comfirDiallog;
    private View errorView;

    /**
     * The text is stored for the next showErrorView and also applied at once if an error view
     * already exists; an empty string leaves the shown text as it is.
     */
    protected void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
        if (errorView != null  && !TextUtils.isEmpty(this.errorContent)) {
            tvErrorView.setText(errorContent);
        }
    }

    /**
     * Calls Activity.convertFromTranslucent by reflection after making it accessible; any
     * Throwable is swallowed, so the call has no effect when the method is absent or fails.
     */
    public static void convertActivityFromTranslucent(AppCompatActivity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * Only the three listed tags get their own locale, and any other tag, such as "fr", falls
     * through to Locale.ENGLISH. updateConfiguration applies the change to this activity's
     * Resources.
     */
    private void switchLanguage(String language) {
        //设置应用语言类型
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Log.e("switchLanguage", "switchLanguage:  --- " + language);
        switch (language) {
            case "zh-rCN":
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                break;
            case "zh-rTW":
                config.setLocale(Locale.TRADITIONAL_CHINESE);
                break;
            case "en-US":
                config.setLocale(Locale.ENGLISH);
                break;
            default:
                config.setLocale(Locale.ENGLISH);
                break;
        }
        resources.updateConfiguration(config, dm);
    }

    /**
     * 初始化页面 初始化布局
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 将页面布局通过ButterKnife绑定到实体类上
     *
     * @return 页面布局id
     */
    public abstract int bindLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell layout must be set before the findViewById calls below, because the content
        // frame and loading anchor live in it.
        setContentView(R.layout.layout_base_activity);
        mContext = this;
        // Registering here lets exitApp finish every open screen through AppManager.
        AppManager.getAppManager().addActivity(this);
        /**
         * 锁定屏幕为竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBarDarkMode();
        processExtraData();
        mContentLayout = findViewById(R.id.content);
        loadingAnchor = findViewById(R.id.loading_anchor);
        // Returning -1 from bindLayout skips inflation, initView and toolbar setup, so mToolbar
        // stays null. bindLayout is called twice here and should return the same id each time.
        if (bindLayout() != -1) {
            addContentView(bindLayout(), needToolBar());
            initView();
        }
        // The default EventBus throws when a class has no @Subscribe methods, and that exception
        // is swallowed so subclasses without subscribers still start.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Because super is not called, neither view hierarchy nor fragment state is written into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }

    /**
     * Runs when the user taps the error or empty view; by default it just reruns initData, and
     * subclasses may override it.
     */
    protected void refreshLoading() {
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which processExtraData then copies into
        // baseIntent; onResume will run initData with it afterwards.
        setIntent(intent);
        processExtraData();
    }

    /**
     * 是否需要toolbar
     *
     * @return true-需要, false-不需要
     */
    public boolean needToolBar() {
        // Override to return false when the screen should have no toolbar; mToolbar is still found
        // and hidden in that case.
        return true;
    }

    /**
     * 初始化toolbar
     */
    void initToolBar() {
        initToolBar(true);
    }

    /**
     * 处理前面传过来的数据
     */
    private void processExtraData() {
        baseIntent = getIntent();
    }

    /**
     * 初始化toolbar
     *
     * @param showToolBar true-需要, false-不需要
     */
    protected void initToolBar(boolean showToolBar) {
        // mToolbar is assigned even when hidden, so hide/show keep working. The title and
        // right-side views are looked up only when shown, so their setters need showToolBar to be
        // true.
        mToolbar = findViewById(R.id.toolbar);
        if (!showToolBar) {
            mToolbar.setVisibility(View.GONE);
            return;
        }
        mTvToolbarTitle = findViewById(R.id.toolbar_title);
        mTvToolbarRightText = findViewById(R.id.toolbar_right_text);
        mIvToolbarRightImageView = findViewById(R.id.toolbar_right_iv);
        mIvToolbarRightImageViewFirst = findViewById(R.id.toolbar_right_iv_first);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Home-as-up routes taps on the navigation icon to onSupportNavigateUp. The built-in
            // title is turned off because toolbar_title shows the text instead.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Installed once; a null mRightTitleTextClickListener makes the tap do nothing.
        mTvToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightTitleTextClickListener != null) {
                    mRightTitleTextClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 隐藏toolbar
     */
    public void hideToolBar() {
        hideToolBar(true);
    }

    /**
     * 显示toolbar
     */
    public void showToolBar() {
        hideToolBar(false);
    }

    private void hideToolBar(boolean hide) {
        if (hide) {
            mToolbar.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将页面布局添加到内容区域并初始化toolbar
     *
     * @param layoutId xml映射id
     */
    void addContentView(@LayoutRes int layoutId, boolean showToolBar) {
        // Inflating with attachToRoot false keeps the frame's layout params without adding the
        // view twice. removeAllViews makes a later call replace the content rather than stack it.
        // ButterKnife binds only after the new views are in place, and the toolbar is set up last.
        View view = LayoutInflater.from(this).inflate(layoutId, mContentLayout, false);
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
        bind = ButterKnife.bind(this);
        initToolBar(showToolBar);
    }

    /**
     * 获取内容区域布局
     */
    public FrameLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * 设置 toolbar 标题
     */
    public void setTitle(String title) {
        // Needs the toolbar to have been shown at setup, since mTvToolbarTitle is only assigned
        // then. Non-String CharSequence titles go to Activity's own setTitle instead.
        mTvToolbarTitle.setText(title);
    }

    /**
     * 设置 toolbar 标题
     */
    public void setTitle(@StringRes int titleRes) {
        // This overrides Activity.setTitle(int), so resource titles also land in the toolbar text
        // view rather than the window title.
        setTitle(getString(titleRes));
    }

    /**
     * 设置 toolbar 图标
     */
    public void setNavigationIcon(@DrawableRes int iconRes) {
        mToolbar.setNavigationIcon(iconRes);
    }

    /**
     * 隐藏toolbar返回小箭头
     */
    public void hintNavigationBackIcon() {
        // Passing null removes the back arrow; setNavigationIcon can bring it back.
        mToolbar.setNavigationIcon(null);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells AppCompat the up action was handled here, so up acts like the back
        // key, including its loading-overlay behaviour.
        onBackPressed();
        return true;
    }

    /**
     * 设置 toolbar 右侧文字背景
     */
    public void setRightTextVieBackground(int background) {
        mTvToolbarRightText.setBackgroundResource(background);
    }

    /**
     * 设置  toolbar textView click
     *
     * @param listener listener
     */
    public void setOnTitleRightTextClickListener(View.OnClickListener listener, String text) {
        // The right text and the first right image share the same spot: setting the text hides the
        // image, and setOnTitleRightImageViewClickListenerFirst does the opposite.
        mRightTitleTextClickListener = listener;
        mTvToolbarRightText.setText(text);
        mIvToolbarRightImageViewFirst.setVisibility(View.GONE);
        mTvToolbarRightText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置 toolbar 右side
     */
    public void setOnTitleRightImageViewClickListener(View.OnClickListener listener, int backgroundRes) {
        // This second image view is not part of the text/first-image swap; only its click and
        // background are set.
        mIvToolbarRightImageView.setOnClickListener(listener);
        mIvToolbarRightImageView.setBackgroundResource(backgroundRes);
    }

    /**
     * 设置 toolbar 右side
     */
    public void setOnTitleRightImageViewClickListenerFirst(View.OnClickListener listener,
                                                           int image) {
        mTvToolbarRightText.setVisibility(View.GONE);
        mIvToolbarRightImageViewFirst.setOnClickListener(listener);
        mIvToolbarRightImageViewFirst.setImageResource(image);
        mIvToolbarRightImageViewFirst.setVisibility(View.VISIBLE);
    }

    /**
     * 设置  toolbar textView click
     *
     * @param listener listener
     */
    public void setOnTitleRightTextClickListener(View.OnClickListener listener, @StringRes int textRes) {
        setOnTitleRightTextClickListener(listener, getString(textRes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, including the first one right after onCreate and each
        // return from another screen.
        checkNetWorkAndInitData();
        //appVisible为false，说明是从后台回到前台
        if (!appVisible) {
            appVisible = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 先初始化页面数据 再检查是否网络异常
     */
    private void checkNetWorkAndInitData() {
        // Data loading starts first, so it still runs when the device is offline; the snackbar
        // only reports the state.
        initData();
        checkNetWork();
    }

    public void checkNetWork() {
        if (!NetworkUtils.isConnected() && isCheckedNetWork) {
            if (getWindow().getDecorView() != null) {
                try {
                    initSnackBar(getWindow().getDecorView());
                } catch (Exception e) {
                    Log.w(TAG, e.getMessage());
                }
            }
        }
    }

    private boolean isExit = false;

    /**
     * 退出程序
     */
    protected void exitBy2Click() {
        // The first press sets isExit and schedules a reset after 2000 ms on a new Timer thread.
        // For example, a second press at 1.5 s calls exitApp, while one at 2.5 s only shows the
        // toast again.
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序?");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    /**
     * 显示网络异常提示，可从提示跳转网络设置界面。
     */
    protected void initSnackBar(View view) {
        try {
            // The snackbar is built once and its action opens the wireless settings screen; if
            // building or showing it throws, a long toast takes its place.
            if (null == sb) {
                sb = Snackbar.make(view, "网络异常", Snackbar.LENGTH_SHORT);
                sb.setAction("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NetworkUtils.openWirelessSettings();
                    }
                });
            }
            sb.show();
        } catch (Exception e) {
            showLongToast("网络异常");
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes
     */
    public void setStatusBarColor(@ColorRes int colorRes) {
        // The translucent flag is cleared and the bar-background flag added on every version, but
        // the color itself is applied only from Lollipop on.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(colorRes));
        }
    }

    /**
     * 沉浸式 状态栏设置透明
     */
    protected void setStatusBarAlph() {
        // Three tiers are handled. From Marshmallow the layout draws under a transparent bar, with
        // dark icons when isStatusBarDark is true. Lollipop gets the same without the light-icon
        // flag. KitKat only gets the translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (isStatusBarDark()) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public boolean isStatusBarDark() {
        return isStatusBaeDark;
    }

    public void setIsStatusBarStatus(boolean isStatusBaeDark) {
        // Only affects later calls to setStatusBarAlph or setStatuBarLayoutUp; the current bar is
        // not redrawn.
        this.isStatusBaeDark = isStatusBaeDark;
    }

    /**
     * 布局延伸至状态栏 状态栏透明
     */
    protected void setStatuBarLayoutUp() {
        // Unlike setStatusBarAlph, this sets the flags with no version check and keeps the
        // window's other flags, changing only the bar color from Lollipop on.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isStatusBarDark()) {
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏 隐藏
     */
    protected void setStatuBarGone() {
        // View.INVISIBLE is 4, the same bit as SYSTEM_UI_FLAG_FULLSCREEN, so this hides the status
        // bar and clears every other system UI flag.
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
    }

    /**
     * 页面跳转
     */
    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(BaseActivity.this, clazz));
    }

    /**
     * 页面跳转 携带数据
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        // A null bundle is allowed and just starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showWebActivity(String url, String msgId, String msgType) {
        // The loading calls wrap only startActivity, so the loading count ends where it began. The
        // extras go under the keys WEB_URL, msgId and msgtype.
        showloading();
        Intent intent = new Intent(mContext, WebPageActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgtype", msgType);
        mContext.startActivity(intent);
        finishLoading();
    }

    public void showWebActivity(String url) {
        // Both msgId and msgType default to the string "0".
        showWebActivity(url, "0", "0");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fires when no activity of the app is in the foreground any more; appVisible then stays
        // false until the next onResume.
        if (!AppUtils.isAppForeground()) {
            appVisible = false;
            Toast.makeText(mContext, "已切换至后台运行", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only called for changes the activity handles itself; the flag then stays set for the
        // rest of this instance's life.
        isConfigChange = true;
    }

    @Override
    protected void onDestroy() {
        // After a self-handled configuration change, AppManager.finishActivity is not called for
        // this instance.
        if (!isConfigChange) {
            AppManager.getAppManager().finishActivity(this);
        }
        if (bind != null) {
            bind.unbind();
        }
        // Clears Glide's memory cache for the whole app each time any screen is destroyed.
        Glide.get(mContext).clearMemory();
        // Each teardown has its own try block, so a failure in one dialog does not skip the
        // dialogs and EventBus steps after it.
        try {
            if (toastDialog != null) {
                toastDialog.onDestroyView();
                toastDialog.onDestroy();
            }
        } catch (Exception e) {
        }

        try {
            if (comfirDiallog != null) {
                comfirDiallog.dismissAllowingStateLoss();
                comfirDiallog.onDestroyView();
                comfirDiallog.onDestroy();
            }
        } catch (Exception e) {
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // super.onDestroy runs last, after bindings, dialogs and the EventBus subscription are
        // released.
        super.onDestroy();
    }

    public void setCheckedNetWork(boolean checkedNetWork) {
        isCheckedNetWork = checkedNetWork;
    }

    /**
     * 展示toast
     *
     * @param localContent toast内容
     */
    public void showToast(final String localContent) {
        // Toast.makeText needs a Looper thread, so calls from a background thread are posted to
        // the UI thread.
        if (isInMainThread()) {
            Toast.makeText(mContext, localContent, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, localContent, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int resId) {
        showToast(getResources().getString(resId));
    }

    public void showLongToast(int resId) {
        showLongToast(getResources().getString(resId));
    }

    /**
     * Unlike showToast this does no thread switch, so it should be called on the main thread.
     */
    public void showLongToast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 退出应用并关闭所有activity
     */
    protected void exitApp() {
        // Finishes every activity that AppManager holds, including this one.
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * 全局样式设置 状态栏样式 2种
     * 1.黑色字体背景白色
     * 2.白色字体背景黑色
     */
    public void setStatusBarDarkMode() {
        // From Marshmallow the bar is white with the light-status-bar flag, giving dark icons.
        // Earlier versions cannot darken icons, so the bar turns black instead.
        // setSystemUiVisibility replaces all existing flags, and any exception is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0+系统
                setStatusBarColor(R.color.white);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                setStatusBarColor(R.color.black);
            }
        } catch (Exception e) {

        }
    }

    public void setStatusBarLightMode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0+系统
                setStatusBarColor(R.color.black);
                // Leaving only LAYOUT_STABLE drops the light-status-bar flag, so the icons turn
                // light on the black bar.
                getWindow().getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                setStatusBarColor(R.color.white);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same as setStatusBarAlph when isStatusBarDark is false: the layout draws under a transparent
     * bar with light icons.
     */
    public void setStatusBarLightModeAndStatusBarGone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarDarkModeAndStatusBarGone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Dark icons on the transparent bar, and only from Marshmallow, since the Lollipop
            // branch below has no such flag.
            uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiFlags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setMainColorStatusBarDarkMode() {
        setStatusBarColor(R.color.main_color);
    }

    public int getToolBarHeight() {
        DeviceUtil.getViewHeight(mToolbar);
        // Returns the toolbar's measured height as read after the DeviceUtil call on it.
        return mToolbar.getMeasuredHeight();
    }

    public void showloading() {
        // Posts to the UI thread when needed, because startLoading inflates and adds views.
        if (isInMainThread()) {
            startLoading();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        }
    }

    private synchronized void startLoading() {
        // Only the first outstanding request builds the view. For example, two showloading calls
        // give counts 0→1 (inflate) then 1→2 (no change), so two finishLoading calls are needed to
        // clear it. The old loadingView is removed first so it is never added twice.
        if (loadingCount <= 0) {
            loadingCount = 0;
            if (loadingAnchor != null) {
                try {
                    loadingAnchor.removeViewInLayout(loadingView);
                } catch (Exception e) {
                    Log.e(TAG, "showLoading: ---- " + e.getMessage());
                }
            }
            if (loadingAnchor != null) {
                loadingAnchor.setVisibility(View.VISIBLE);
                loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_loading_view,
                        loadingAnchor, false);
                // A clickable overlay consumes taps so the content underneath cannot be used while
                // loading.
                loadingView.setClickable(true);
                isLoading = true;
                loadingAnchor.addView(loadingView);
            }
        }
        loadingCount++;
    }

    public void showErrorView() {
        if (loadingAnchor != null) {
            // finishLoading removes one request; if others are still outstanding, the loading view
            // stays and the error view is added on top of it. There is no thread switch, so call
            // this on the main thread.
            finishLoading();
            loadingAnchor.setVisibility(View.VISIBLE);
            //如果用户设置了error布局，则就自定义view
            errorView = LayoutInflater.from(mContext).inflate(errorLayout == 0 ? R.layout.loading_error_view :
                this.errorLayout, loadingAnchor, false);
            // A custom error layout needs a TextView with id tv_net_error.
            tvErrorView = errorView.findViewById(R.id.tv_net_error);
            if (!TextUtils.isEmpty(errorContent)) {
                tvErrorView.setText(errorContent);
            }
            // Tapping reruns initData through refreshLoading; the error view remains until
            // finishLoading brings the count to zero and clears the anchor.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLoading();
                }
            });
            loadingAnchor.addView(errorView);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isLoading) {
            super.onBackPressed();
        } else {
            // Resetting the count first makes the finishLoading below clear the overlay at once,
            // whatever the nesting: the count goes 0→-1 and is clamped to 0. The activity stays
            // open.
            loadingCount = 0;
            finishLoading();
        }
    }

    /**
     * 外部开发者需要设置自定义错误视图的时候需要用到
     *
     * @param layout
     */
    protected void setErrorLayout(int layout) {
        this.errorLayout = layout;
    }

    /**
     * 外部开发者需要设置自定义空视图的时候需要用到
     *
     * @param layout
     */
    protected void setEmptyLayout(int layout) {
        emptyLayout = layout;
    }

    /**
     * 显示为空的view
     */
    public void showEmptyView() {
        // Any pending loading request is closed before the empty view goes up; the view itself is
        // inflated on the UI thread.
        finishLoading();
        if (loadingAnchor != null) {
            if (isInMainThread()) {
                showEmptyViewMethod();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyViewMethod();
                    }
                });
            }
        }
    }

    private void showEmptyViewMethod() {
        loadingAnchor.setVisibility(View.VISIBLE);
        //如果用户设置了empty布局，则就自定义view
        emptyView = LayoutInflater.from(mContext).inflate(emptyLayout == 0 ? R.layout.loading_empty_view : emptyLayout,
            loadingAnchor, false);
        // A custom empty layout needs a TextView with id tv_loading_empty_content.
        tv_content = emptyView.findViewById(R.id.tv_loading_empty_content);
        if (!TextUtils.isEmpty(emptyContent)) {
            tv_content.setText(emptyContent);
        }
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLoading();
            }
        });
        loadingAnchor.addView(emptyView);
    }

    /**
     * 设置empty提示的内容
     *
     * @param emptyContent empty提示的内容
     */
    protected void setEmptyContent(String emptyContent) {
        this.emptyContent = emptyContent;
        // tv_content is only set once an empty view has been shown, so before that the text is
        // just stored for the next showEmptyView.
        if (tv_content != null) {
            if (!TextUtils.isEmpty(this.emptyContent)) {
                tv_content.setText(emptyContent);
            }
        }
    }

    /**
     * 设置empty提示的内容
     *
     * @param resId
     */
    protected void setEmptyContent(int resId) {
        setEmptyContent(getResources().getString(resId));
    }

    public void showToastDialog(String content, String actionText,
                                DialogActionListener dialogActionListener) {
        // Skipped while the activity is finishing. Each call replaces toastDialog, so only the
        // newest dialog is torn down in onDestroy.
        if (!isFinishing()) {
            toastDialog = MessageDialog.newInstance()
                    .setContent(content)
                    .setActionText(actionText)
                    .setDialogActionListener(dialogActionListener)
                    .setMargin(20)
                    .show(getSupportFragmentManager())
                    .setOutCancel(false);
        }
    }

    public void showToastDialog(String content) {
        showToastDialog(content, "确定");
    }

    public void showToastDialog(String content, DialogActionListener dialogActionListener) {
        showToastDialog(content, "确定", dialogActionListener);
    }

    public void showToastDialog(int idRes) {
        showToastDialog(getResources().getString(idRes));
    }

    public void showToastDialog(String content, String actionText) {
        // The default action dismisses toastDialog, which is the dialog most recently shown
        // through these methods.
        showToastDialog(content, actionText, new DialogActionListener() {
            @Override
            public void onDialogActionPressed() {
                try {
                    if (toastDialog != null) {
                        toastDialog.dismissAllowingStateLoss();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    public synchronized void finishLoading() {
        // Each call undoes one showloading, and extra calls are clamped to zero. At zero,
        // removeAllViews also clears any error or empty view in the anchor, on the UI thread.
        loadingCount--;
        if (loadingCount <= 0) {
            loadingCount = 0;
            isLoading = false;
            if (loadingAnchor != null) {
                if (isInMainThread()) {
                    loadingAnchor.removeAllViews();
                    loadingAnchor.setVisibility(View.GONE);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingAnchor.removeAllViews();
                            loadingAnchor.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    protected void setLoadingMargin(int top, int bottom, int left, int right) {
        if (loadingAnchor != null) {
            // The cast needs the anchor's parent in the shell layout to be a ConstraintLayout.
            // Arguments are in dp, in the order top, bottom, left, right, and dp2px scales them by
            // density; for example 16 dp at density 3 gives 48 px.
            ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) loadingAnchor.getLayoutParams();
            layoutParams.topMargin = ConvertUtils.dp2px(top);
            layoutParams.leftMargin = ConvertUtils.dp2px(left);
            layoutParams.bottomMargin = ConvertUtils.dp2px(bottom);
            layoutParams.rightMargin = ConvertUtils.dp2px(right);
            loadingAnchor.setLayoutParams(layoutParams);
        }
    }

    public boolean isInMainThread() {
        // True only on the thread whose Looper is the main one.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void showIfContinueAuthDialog(String title, String content, String negText,
                                         String posText, int margin,
                                         ConfirmOrCancelDialogListener confirmOrCancelDialogListener) {
        // Kept in comfirDiallog so dismissContinueDialog and onDestroy can close it; outside taps
        // do not cancel it.
        comfirDiallog = MessageDialogShareCar.newInstance()
                .setTitle(title)
                .setContent(content)
                .setNegText(negText)
                .setPosText(posText)
                .setConfirmOrCancelDialogListener(confirmOrCancelDialogListener)
                .setMargin(margin)
                .setOutCancel(false);
        comfirDiallog.show(getSupportFragmentManager());
    }

    public void showIfContinueAuthDialog(String title, String content, String negText,
                                         String posText) {
        // Defaults: 25 margin, confirm just dismisses the dialog, and cancel finishes this
        // activity.
        showIfContinueAuthDialog(title, content, negText, posText, 25,
            new ConfirmOrCancelDialogListener() {
                @Override
                public void onConfirmButtonPressed(BaseNiceDialog dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onCancelButtonPressed(BaseNiceDialog dialog) {
                    finish();
                }
            });
    }

    public void dismissContinueDialog() {
        // Does nothing if no such dialog was ever shown; dismissAllowingStateLoss does not throw
        // after state is saved.
        if (comfirDiallog != null) {
            comfirDiallog.dismissAllowingStateLoss();
        }
    }
}
