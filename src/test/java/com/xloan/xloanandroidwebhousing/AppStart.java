/*
 * Launches MainActivity once and prints what it shows instead of asserting it. The report covers
 * the application class, the home page URL, whether the welcome view is shown, and the protocol
 * dialog with each link's target page and the button text. It has no assertions, so it fails only
 * if a view lookup or an intent read throws.
 */
package com.xloan.xloanandroidwebhousing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralronor.huashun.R;
import com.valralix.basemodule.web.WebPageFragment;
import com.valralix.basemodule.web.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric playing the phone and prints what the screen shows
 * (see the README; the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The platform WebView inside X5WebView holds the last loaded URL.
        WebView webView = (WebView) ((X5WebView) activity.findViewById(R.id.webView_content)).getView();
        System.out.println("home page: " + shadowOf(webView).getLastLoadedUrl());
        ViewGroup content = activity.findViewById(R.id.content);
        // The welcome view is the last child added to the content frame.
        System.out.println("welcome view shown: " + content.getChildAt(content.getChildCount() - 1).isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or hidden dialog ends the report early, since there are then no links to
        // follow.
        if (dialog == null || !dialog.isShowing()) {
            System.out.println("protocol dialog: not shown (already agreed)");
            return;
        }
        TextView protocol = dialog.findViewById(R.id.tv_protocol);
        System.out.println("protocol dialog: " + protocol.getText());
        Spanned text = (Spanned) protocol.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Clicking a link starts a page, which is read back right away to print the URL it was
            // given.
            link.onClick(protocol);
            Intent page = shadowOf(activity).getNextStartedActivity();
            System.out.println("  link " + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link))
                    + " opens " + page.getStringExtra(WebPageFragment.WEB_URL));
        }
        System.out.println("  button: " + ((TextView) dialog.findViewById(R.id.tv_agree)).getText());
    }
}
