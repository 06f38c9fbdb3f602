/*
 * Robolectric tests for the app-update dialogs. setUp starts a base test activity and registers
 * the downloads provider package with the shadow package manager, so the update path finds it
 * installed; one test later disables it. show opens an UpdateInfoDialog with a message, an apk
 * URL, a force flag and a listener that counts dismissals, then checks that the message is
 * displayed. The tests cover the forced and normal button layouts, the request the update button
 * enqueues with DownloadManager, the switch to the provider's settings screen when that provider
 * is disabled, and the percent display of DownloadProgressDialog.
 */
package com.valralix.basemodule.base.dialog.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.BaseActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogsTest {

    private static final String DOWNLOADS = "com.android.providers.downloads";
    private Activity activity;
    /**
     * A one-element array, so the anonymous listener can increment a count that the test methods
     * read.
     */
    private final int[] dismissed = new int[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = DOWNLOADS;
        shadowOf(activity.getPackageManager()).installPackage(downloads);
    }

    private Dialog show(boolean force) {
        new UpdateInfoDialog(activity).showUpdateInfo("修复了已知问题", "http://www.example.test/app.apk", force,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissed[0]++;
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpdateShowsOnlyTheForceButtonAndDownloads() {
        Dialog dialog = show(true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_force_update).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_normal_update).getVisibility());
        // The forced button enqueues exactly one DownloadManager request, whose URI is the URL
        // passed to show and whose title is checked against a fixed name.
        dialog.findViewById(R.id.tv_force_update).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        Cursor download = manager.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://www.example.test/app.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertEquals("DemoApp", download.getString(download.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        // The dismissal is posted, so the looper must run before the dialog stops reporting that
        // it is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void normalUpdateCanBeCancelled() {
        Dialog dialog = show(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_force_update).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_normal_update).getVisibility());
        // Cancelling a normal update dismisses the dialog and runs the listener exactly once.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void disabledDownloadsProviderOpensItsSettings() {
        // With the provider disabled by the user and the application-details intent resolvable,
        // the update button opens that settings screen instead of downloading, and the dialog is
        // not dismissed.
        activity.getPackageManager().setApplicationEnabledSetting(DOWNLOADS,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(android.net.Uri.parse("package:" + DOWNLOADS));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, settings);

        Dialog dialog = show(false);
        dialog.findViewById(R.id.tv_update).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + DOWNLOADS, started.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsThePercentAndDismisses() {
        DownloadProgressDialog progress = new DownloadProgressDialog(activity);
        progress.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 40.6 is cut to 40, not rounded to 41, in both the ProgressBar and the percent label once
        // the posted UI update runs.
        progress.setProgress(40.6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.pb)).getProgress());
        assertEquals("40%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        progress.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
