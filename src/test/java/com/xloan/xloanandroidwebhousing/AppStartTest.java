/*
 * Checks MainActivity's first and later starts under Robolectric. The checks cover the home page
 * load, the welcome view, the protocol dialog with its links and agree button, the stored
 * agreement flag, the follow-up permission request and the crash handler installed at launch.
 * launch builds and resumes the activity, then idles the main looper so posted start-up work has
 * run before any check.
 */
package com.xloan.xloanandroidwebhousing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralronor.huashun.R;
import com.valralix.basemodule.utils.AppConstants;
import com.valralix.basemodule.utils.RequestPermissionsUtilTest;
import com.valralix.basemodule.utils.sputils.SpUtils;
import com.valralix.basemodule.web.WebPageActivity;
import com.valralix.basemodule.web.WebPageFragment;
import com.valralix.basemodule.web.X5WebView;
import com.xloan.xloanandroidwebhousing.base.MyApplication;

import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View welcomeView(MainActivity activity) {
        ViewGroup content = activity.findViewById(R.id.content);
        // The welcome view is the last child in the content frame, drawn above the page.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void firstStartShowsTheHomePageUnderTheProtocolDialog() throws Exception {
        MainActivity activity = launch();
        // Launch sets the application's static reference to the running application object.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.myApplication);
        WebView webView = (WebView) ((X5WebView) activity.findViewById(R.id.webView_content)).getView();
        assertEquals(AppConstants.H5WebPage.H5BaseURL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, welcomeView(activity).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView protocol = dialog.findViewById(R.id.tv_protocol);
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        // The protocol text has two links. The second opens WebPageActivity with a URL ending in a
        // fixed id.
        assertEquals(2, links.length);
        links[1].onClick(protocol);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebPageFragment.WEB_URL).endsWith("id=402881087167dd6a01716824e93c0013"));

        // Agreeing closes the dialog, stores isAgree, hides the welcome view and goes on to
        // request permissions.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean("isAgree", false));
        assertEquals(View.GONE, welcomeView(activity).getVisibility());
        // The helper refuses the request and returns its intent, whose KEY_PERMISSIONS lists the
        // two permissions in this order.
        Intent permissions = RequestPermissionsUtilTest.denyInThePermissionScreen(activity);
        assertArrayEquals(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE"},
                permissions.getStringArrayExtra("KEY_PERMISSIONS"));
    }

    @Test
    public void laterStartSkipsTheDialogAndHidesTheWelcomeView() {
        SpUtils.put("isAgree", true);
        // Re-initialising SpUtils reloads the stored flag, as a new process would, before launch
        // reads it.
        SpUtils.init(RuntimeEnvironment.getApplication(), "");
        MainActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, welcomeView(activity).getVisibility());
    }

    @Test
    public void crashHandlerSwallowsTheFinalizerWatchdogTimeout() {
        launch();
        // Passes if no exception escapes. A TimeoutException from a thread named
        // FinalizerWatchdogDaemon is absorbed by the handler installed at launch.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException());
    }
}
