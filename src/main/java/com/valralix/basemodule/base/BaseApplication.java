/*
 * Base application that does process-wide setup in onCreate. It stores itself in a static field,
 * then starts Bugly with the id from getBuglyId and gives WebView a per-process data directory on
 * Android 9 and above. It installs a default TLS socket factory for HttpsURLConnection,
 * initializes SpUtils and runs the subclass init. Last, it wraps the default uncaught-exception
 * handler so timeouts on the finalizer watchdog thread are dropped.
 */
package com.valralix.basemodule.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.valralix.basemodule.utils.sputils.SpUtils;
import com.tencent.bugly.Bugly;

import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class BaseApplication extends Application {

    protected static BaseApplication application;

    public static BaseApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initCommon and init, which reach the application through getInstance.
        application = this;
        initBugly();
        initWebSetting();
        // SSL协议修复
        handleSSLHandshake();
        // 公共库初始化
        initCommon();

        // 初始化
        init();

        fixThreadOutTime();
    }


    private void initCommon() {
        SpUtils.init(getInstance(), "");
    }

    /**
     * 适配9.0以上的webView
     */
    private void initWebSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String process = getProcessName(this);
                Log.e("initWebSetting", "initWebSetting: " + process);
                // The process named here keeps WebView's default data directory, while every other
                // process gets its own name as suffix, since Android 9 does not let several
                // processes share one WebView data directory.
                if (!"com.plateno.botaoota".equals(process)) {//判断不等于默认进程名称
                    WebView.setDataDirectorySuffix(process);
                }
            }catch (Exception e){
                Log.e("initWebSetting", "initWebSetting: ---" + e.getMessage());
            }
        }
    }

    /**
     * Matches the calling pid against the running-process list, and returns null for a null
     * context or when no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void fixThreadOutTime() {
        // Captured before replacement so every exception that is not ignored still reaches the
        // previous handler.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is dropped;
                // any other thread or exception type is passed on.
                if (t.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
                    // 忽略FinalizerWatchdogDaemon的超时异常
                } else {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Bugly告警服务
     */
    private void initBugly() {
        Bugly.init(getApplicationContext(), getBuglyId(), false);
    }


    public void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults; on failure
            // the previous default factory stays.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }
    protected abstract void init();

    /**
     * 获得bugly id
     */
    protected abstract String  getBuglyId();

}
