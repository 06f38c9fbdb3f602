/*
 * Queues an APK download with the system DownloadManager and returns at once. The file goes to the
 * app's external Downloads folder as appName + ".apk", and a notification shows the download while
 * it runs and when it completes.
 */
package com.valralix.basemodule.base.dialog.updateapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 应用内更新：交给系统DownloadManager下载安装包
 */
public class AppInnerDownLoder {

    public static void downLoadApk(Activity activity, String url, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is dropped, so nothing here can track or open the finished
        // file.
        manager.enqueue(request);
    }
}
