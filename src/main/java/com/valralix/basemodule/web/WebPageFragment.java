/*
 * Shows one URL in an X5 web view, with a title bar, a progress bar and back and close controls.
 * initView reads the URL from the arguments, finds the views and installs the click listeners and
 * web clients; initData then loads the page through refreshPageViews, which loads only when the
 * URL has changed. Clicked links are routed to other apps, to the dialer or back into the same
 * view. A file chooser on the page triggers a permission request and then a photo or video
 * capture, whose result the activity forwards to onActivityResult to answer the page's stored
 * callback.
 */
package com.valralix.basemodule.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.BaseFragment;
import com.valralix.basemodule.utils.ToastUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

public class WebPageFragment extends BaseFragment {

    private RelativeLayout jsbridge_layout;
    private RelativeLayout titleBar;

    private ImageView iv_back;
    private TextView tv_close;

    private TextView textView_title;
    private TextView tv_closeBtn;

    private String userAgentString;
    private ProgressBar progressbar;
    /**
     * Callbacks check this for null before they touch the page.
     */
    private X5WebView webView_content; //腾讯X5内核webview

    /**
     * Set to true by getIntentData whenever arguments exist, before findViews reads it.
     */
    private boolean showCloseBtnFlag = false;

    private String webUrl = "";
    /**
     * Holds the last URL that processBiz loaded; it is null until the first load, so the first
     * refresh always loads.
     */
    private String webUrlBefore;
    /**
     * Stays empty in this class, so setWebViewTitle always falls back to the page's own title.
     */
    private String titleName = "";
    private boolean showProgress = true;
    private static final String GO_BACK = "goBack";
    private static final String TAG = "WebPageFragment";

    /**
     * Key under which newInstance stores the bottom margin float.
     */
    private static String MARGIN_BOttom = "MARGIN_BOttom";

    /**
     * The same key is used for the hosting activity's intent extra and for this fragment's
     * argument bundle.
     */
    public static final String WEB_URL = "WEB_URL";

    private final static int PHOTO_REQUEST = 100; //拍照
    /**
     * Keeps the page's file chooser callback from the permission grant until onActivityResult
     * answers it, then it is cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Where the camera writes the photo; it is returned to the page when the capture result
     * carries no intent.
     */
    private Uri imageUri;

    public static WebPageFragment newInstance(String webUrl, float marBottom) {
        Bundle args = new Bundle();
        args.putString(WEB_URL, webUrl);
        args.putFloat(MARGIN_BOttom, marBottom);

        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web_page;
    }

    @Override
    public void initView() {
        // The order matters: arguments are read first so findViews can use showCloseBtnFlag, and
        // views are found before setListener attaches to them and sets the user agent from the
        // string findViews built.
        getIntentData();
        findViews();
        setListener();
    }

    @Override
    public void initData() {
        Log.e(TAG, "initData: ------- ");
        refreshPageViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView_content != null) {
            webView_content.stopLoading();
            webView_content.getSettings().setJavaScriptEnabled(false);
            webView_content.clearHistory();
            webView_content.removeAllViews();
            webView_content.clearCache(true);
            webView_content.destroy();
        }
    }


    protected void refreshPageViews() {
        // Arguments are read again, so a changed WEB_URL argument is picked up.
        getIntentData();

        // For example, the first call has webUrlBefore null and loads; a second call with the same
        // URL is skipped, and a different URL is loaded.
        if (webUrlBefore == null || !webUrlBefore.equals(webUrl)) {
            webUrlBefore = webUrl;
            processBiz();
        }
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is null when the key is absent, and processBiz then shows an error toast
            // instead of loading.
            webUrl = bundle.getString(WEB_URL);

            showCloseBtnFlag = true;

            Log.e(TAG, "getIntentData: ------- " + webUrl);
        }
    }

    private void findViews() {
        hideToolBar();
        iv_back = mContextView.findViewById(R.id.iv_back);
        tv_close = mContextView.findViewById(R.id.tv_close);
        textView_title = mContextView.findViewById(R.id.textView_title);
        tv_closeBtn = mContextView.findViewById(R.id.tv_closeBtn);
        webView_content = mContextView.findViewById(R.id.webView_content);
        jsbridge_layout = mContextView.findViewById(R.id.jsbridge_layout);
        titleBar = mContextView.findViewById(R.id.titleBar);

        userAgentString = webView_content.getSettings().getUserAgentString();
        // setUserAgent falls back to this device agent with the app suffix for every URL outside
        // the special host.
        userAgentString += " XloanApp-Android";

        if (showCloseBtnFlag) {
            tv_closeBtn.setVisibility(View.VISIBLE);
        } else {
            tv_closeBtn.setVisibility(View.GONE);
        }

        //加载进度条
        progressbar = new ProgressBar(getHoldingActivity(), null, android.R.attr.progressBarStyleHorizontal);
        if (showProgress) {
            // The height is given in pixels, so the bar is 6 px tall on any screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 6);//控制bar的高度
            layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);//显示在标题栏下面，和标题栏紧粘
            progressbar.setLayoutParams(layoutParams);
            // The bar is added to the layout only when showProgress is set; otherwise it is
            // created but never shown.
            jsbridge_layout.addView(progressbar);
        }
    }

    private void setListener() {
        // Back steps through the web history and only closes the page at its start; close
        // (tv_close) ends the hosting activity at once.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backProcess();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
        // The settings and user agent are applied before the clients are attached and before any
        // load.
        initwebViewSetting();
        webView_content.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (null != webView_content) {
                    setWebViewTitle();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != webView_content) {

                    // At 100 the bar is hidden, loading is finished and the title is filled; below
                    // 100 the bar shows the percent and reappears if an earlier load hid it.
                    if (newProgress == 100) {
                        if (showProgress) {
                            progressbar.setVisibility(View.GONE);
                            finishLoading();
                        } else {
                            finishLoading();
                        }
                        setWebViewTitle();
                    } else {
                        if (showProgress) {
                            progressbar.setProgress(newProgress);
                            if (progressbar.getVisibility() == View.GONE)
                                progressbar.setVisibility(View.VISIBLE);

                            showLoading();
                        } else {
                            showLoading();
                        }
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture ---- )");
                // Returning true means the page waits until askCameraPermission or
                // onActivityResult calls the callback, which they do with URIs or with null.
                askCameraPermission(filePathCallback);
                return true;
            }
        });



        webView_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                if (webView_content != null) {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {//跳转
                if (webView_content == null) {
                    return false;
                }

                // The user agent is chosen for each link before it loads, so pages on the special
                // host always get the fixed agent.
                setUserAgent(url);
                // An empty link is consumed without loading anything.
                if (TextUtils.isEmpty(url))
                    return true;

                if (!TextUtils.isEmpty(url)) {
                    // Remembers whether the last link contained "vedio"; the next file chooser
                    // then records a video instead of taking a photo.
                    videoFlag = url.contains("vedio");
                }

                final String trimmedUrl = url.trim(); //trim()去除前后空格
                // This payment scheme cannot load in the web view, so it is handed to the system
                // to open in the app that handles it.
                if (trimmedUrl.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(trimmedUrl));
                    startViewActivity(intent);
                } else if (trimmedUrl.startsWith("tel:")) {
                    // Phone links go through a runtime permission request before the dialer opens.
                    callPhone(trimmedUrl);
                }
                else if (trimmedUrl.contains("platformapi/startapp") || trimmedUrl.contains("platformapi/startApp")) { //启支付宝
                    Log.e(TAG, "shouldOverrideUrlLoading: ---------------------- " );
                    try {
                        // The link is parsed as an intent: URI; component and selector are cleared
                        // so the system picks the target from action, data and the browsable
                        // category alone. A parse or start failure is only logged, and the page
                        // stays.
                        Intent intent = Intent.parseUri(trimmedUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);

                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                } else {

                    // All other links load in this same view, and true tells the view the link was
                    // handled here.
                    view.loadUrl(trimmedUrl);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView_content.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (webView_content != null) {
                    // Downloads are not saved here; the URL goes to whichever app can view it, and
                    // if no app can, nothing happens.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startViewActivity(intent);
                }
            }
        });
    }

    /**
     * Guards against the fragment being detached, where there is no activity to close.
     */
    private void finish() {
        if (getHoldingActivity() != null) {
            getHoldingActivity().finish();
        }
    }

    /** Opens a link in the app that handles it; with no such app the page stays as it is. */
    private void startViewActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void callPhone(final String url) {
        // On grant, the tel: URI is opened with a view intent, which shows it in the dialer; on
        // denial nothing happens.
        AndPermission.with(getHoldingActivity())
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startViewActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }

    private void initwebViewSetting() {
        webView_content.getSettings().setJavaScriptEnabled(true);
        // 设置UA
        setUserAgent(webUrl);
        // The mixed content setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上不加载混合内容（https页面中的http资源）
            webView_content.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置自适应屏幕，两者合用
        webView_content.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView_content.getSettings().setUseWideViewPort(true);  // 将图片调整到适合webview的大小

        //缩放操作
        webView_content.getSettings().setBuiltInZoomControls(true);
    }

    private void setUserAgent(String webUrl) {
        // The special host gets a fixed agent ending in the same app suffix; an empty URL and all
        // other URLs get the device agent with that suffix.
        if (TextUtils.isEmpty(webUrl)) {
            webView_content.getSettings().setUserAgentString(userAgentString);
        } else if (webUrl.contains("examplebank")) {
            webView_content.getSettings().setUserAgentString("examplebank-xloan-talkingdata-hybridflag" + " XloanApp-Android");
        } else {
            webView_content.getSettings().setUserAgentString(userAgentString);
        }
    }

    /**
     * Returns the value of a query parameter, or "" when it is absent; the last match wins. For
     * example, "a?x=1&y=2" with name "y" gives query "x=1&y=2" and value "2". With no "?", indexOf
     * returns -1, so the whole URL is treated as the query.
     */
    public static String getValueByName(String url, String name) {
        String value = "";
        String query = url.substring(url.indexOf("?") + 1);
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.startsWith(name + "=")) {
                value = pair.substring(name.length() + 1);
            }
        }
        return value;
    }

    private void setWebViewTitle() {
        //1. 如果原页面已有设备有值，则直接使用，并立即返回
        if (textView_title.getText() != null && !TextUtils.isEmpty(textView_title.getText())) {

            return;
        }

        //2.没有内容，为空时——》判断：向传递过来titlename去判断：有值就去显示，没有值，就去拿webview中的title
        String webTitle = webView_content.getTitle();
        // When the page has no title yet, the text view stays empty and is filled again on the
        // next onReceivedTitle or at 100 percent.
        if ((webTitle != null) && (webTitle.length() > 0)) {
            if (titleName != null) {
                if (titleName.trim().length() == 0) {
                    textView_title.setText(webTitle); //网页定义的标题
                } else {
                    textView_title.setText(titleName); //传过来的标题名
                }
            } else {
                textView_title.setText(webTitle);
            }
        }
    }

    /**
     * Can be called from any thread, because the text is set through post on the view's thread; an
     * empty title, or a call before the views exist, is ignored.
     */
    public void setWebViewTitle(final String title) {
        if (!TextUtils.isEmpty(title) && null != textView_title) {
            // 切换到主线程设置标题
            textView_title.post(new Runnable() {
                @Override
                public void run() {
                    textView_title.setText(title);
                }
            });
        }
    }

    /**
     * Applies the page settings again on each load, with caching off, and then loads webUrl.
     */
    private void processBiz() {

        //关闭滚动条
        webView_content.setVerticalScrollBarEnabled(false);

        //设置webView参数
        WebSettings webSettings = webView_content.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置默认的编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        //是否使用其内置的缩放机制-此方法将webview设置为支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置一次缩放大小。WebView打开页面后默认并不能完全显示，所以我们要默认的缩放为合适比例。
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); //关闭缓存
        //允许访问content://内容
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);

        //适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // A null or blank URL only shows a toast, and the view stays empty.
        if (webUrl == null || webUrl.trim().length() == 0) {
            showToast("加载出错~");
        } else {
            if (webUrl.trim().toLowerCase().contains("http")) { //URL已经带"http:// | Https://"前缀了
                webView_content.loadUrl(webUrl);
            } else {
                webView_content.loadUrl("http://" + webUrl); //访问为http
            }
        }
    }

    /**
     * Does nothing when the view is already gone; otherwise it goes back one history entry, or
     * closes the activity when there is none.
     */
    protected void backProcess() {
        if (webView_content == null) return;
        if (webView_content.canGoBack()) {
            webView_content.goBack();
        } else {
            closePage();
        }
    }

    private void closePage() {
        finish();
    }

    /**
     * Always returns false, and the activity returns that value from its own onKeyDown.
     */
    public boolean onKeyDown() {
        backProcess();
        return false;
    }

    public boolean canGoBack() {
        if (webView_content == null) return false;
        if (webView_content.canGoBack()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never returns null or empty, so the activity can call contains on the result without a
     * check.
     */
    public String getWebUrl() {
        if (!TextUtils.isEmpty(webUrl)) {
            return webUrl;
        }
        return "examplebankWebUrl";
    }

    private void askCameraPermission(final com.tencent.smtt.sdk.ValueCallback<Uri[]> valueCallback) {
        // All three permissions are asked for together; a grant stores the callback and captures,
        // and a denial answers the page with null so its chooser ends.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        mUploadCallbackAboveL = valueCallback;
                        if (videoFlag) { //视频采集
                            recordVideo();
                        } else { //拍照
                            takePhoto();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtil.show("权限已被拒绝，无法拍照~");
                        valueCallback.onReceiveValue(null);
                    }
                })
                .start();
    }


    private void takePhoto() {
        File takePhotoFile;
        File dir = Environment.getExternalStorageDirectory();
        // currentThreadTimeMillis is the thread's CPU time in milliseconds, so the name looks like
        // "1234.jpg".
        String fileName = SystemClock.currentThreadTimeMillis() + ".jpg";
        takePhotoFile = new File(dir.getPath() + "/" + fileName);


        Log.e(TAG, "takePhoto: --- " + dir.getPath());
        Log.e(TAG, "takePhoto:2222 --- " + getHoldingActivity().getPackageName());

        imageUri = Uri.fromFile(takePhotoFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于等于版本24（7.0）的场合
            imageUri = FileProvider.getUriForFile(
                    getHoldingActivity().getApplicationContext(),
                    getHoldingActivity().getPackageName()+".fileProvider",
                    takePhotoFile);
        }

        PhotoUtils.takePicture(getHoldingActivity(), imageUri, PHOTO_REQUEST);
    }

    private boolean videoFlag;
    /**
     * 0x78 is 120, so it differs from PHOTO_REQUEST (100) in onActivityResult.
     */
    private static final int VIDEO_REQUEST =  0x78;                             //录像

    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the duration limit is in seconds, here 10.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        //限制时长
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(intent, VIDEO_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes, or with no pending callback, are ignored.
        if ((requestCode == PHOTO_REQUEST || requestCode == VIDEO_REQUEST) && null != mUploadCallbackAboveL) {
            Uri[] results = null;
            // A cancelled or failed capture leaves results null, which tells the page that nothing
            // was chosen.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    //拍照时返回的intent为空
                    results = new Uri[]{imageUri};
                } else {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();

                    if (clipData != null) {

                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When both are present, the data string replaces the clip data list, so a
                    // single returned URI wins.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};

                }
            }
            mUploadCallbackAboveL.onReceiveValue(results);
            // Cleared after one answer, so a later result cannot call the same callback twice.
            mUploadCallbackAboveL = null;
            return;
        }
    }

    /**
     * Overridden with an empty body, so nothing runs here for this fragment.
     */
    @Override
    public void setWhiteStatusBarAfterBuildM() {

    }
}
