/*
 * Drives WebPageActivity under Robolectric through the shadow of the platform WebView that
 * X5WebView wraps. open starts the activity with a URL extra and drains the main looper. Tests
 * then call the WebView's client, chrome client and download listener directly, and read back what
 * the activity started, loaded or showed. Some work arrives later, such as the phone call intent
 * or the file chooser's capture request. The tests wait for it by idling the main looper and
 * sleeping in short rounds until the expected intent or callback appears.
 */
package com.valralix.basemodule.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.utils.RequestPermissionsUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    private WebPageActivity open(String url) {
        Intent intent = new Intent().putExtra(WebPageFragment.WEB_URL, url);
        // setup takes the activity through create, start and resume before the looper is idled, so
        // tasks posted during start-up have run when open returns.
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView webView(Activity activity) {
        // getView returns the platform WebView inside X5WebView, which the shadow calls below
        // need.
        return (WebView) ((X5WebView) activity.findViewById(R.id.webView_content)).getView();
    }

    @Test
    public void loadsTheUrlWithSchemeAndAppUserAgent() {
        WebPageActivity activity = open("www.example.test/page");
        WebView webView = webView(activity);
        assertNotNull(webView.getTitle());
        assertEquals("http://www.example.test/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" XloanApp-Android"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        ViewGroup page = activity.findViewById(R.id.jsbridge_layout);
        // The progress bar is the last child of the page layout. It stays visible below 100 and is
        // hidden at 100.
        View progress = page.getChildAt(page.getChildCount() - 1);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The received title is copied into the activity's title view.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, webView.getTitle());
        TextView title = activity.findViewById(R.id.textView_title);
        assertEquals(webView.getTitle(), title.getText().toString());
    }

    @Test
    public void emptyUrlShowsError() {
        open("");
        assertEquals("加载出错~", ShadowToast.getTextOfLatestToast());
        // Cleared so the second check cannot pass on the toast left by the empty-string case.
        ShadowToast.reset();
        open(null);
        assertEquals("加载出错~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAndPhoneGoOutAsIntentsOtherUrlsLoadInPlace() throws Exception {
        // Granted first so the tel: link is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        WebPageActivity activity = open("http://www.example.test/");
        WebView webView = webView(activity);
        ShadowActivity shadow = shadowOf(activity);

        // A pay link leaves the WebView and is started as an ACTION_VIEW intent carrying the same
        // URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", pay.getDataString());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        Intent call = null;
        // The call intent arrives later, so the loop idles and sleeps for up to 200 rounds of 10
        // ms, about two seconds, before giving up.
        for (int i = 0; i < 200 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            call = shadow.getNextStartedActivity();
        }
        assertNotNull(call);
        assertEquals("tel:10086", call.getDataString());

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "alipays://platformapi/startapp?appId=20000067");
        Intent alipay = shadow.getNextStartedActivity();
        assertEquals("alipays", alipay.getScheme());
        // This link is started as a browsable intent that keeps the link's scheme.
        assertTrue(alipay.hasCategory(Intent.CATEGORY_BROWSABLE));

        shadowOf(webView).getDownloadListener().onDownloadStart("http://www.example.test/a.pdf", "", "", "", 1);
        // A download is handed to another activity with the file URL as its data, rather than
        // loaded in the page.
        assertEquals("http://www.example.test/a.pdf", shadow.getNextStartedActivity().getDataString());

        // Spaces around an ordinary URL are trimmed, and the page loads in place instead of
        // starting an intent.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, " http://www.example.test/next ");
        assertEquals("http://www.example.test/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payLinkWithNoAppForItLeavesThePageOpen() {
        WebPageActivity activity = open("http://www.example.test/");
        // With activity checks on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The link is still reported as handled, and the page stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = webView(activity);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() {
        WebPageActivity activity = open("http://www.example.test/");
        // A key other than back does not close the page.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        WebView webView = webView(activity);
        shadowOf(webView).pushEntryToHistory("http://www.example.test/");
        shadowOf(webView).pushEntryToHistory("http://www.example.test/second");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With an earlier history entry present, back steps the WebView back once instead of
        // closing.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Once no earlier entry is left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonCloses() {
        WebPageActivity activity = open("http://www.example.test/");
        activity.findViewById(R.id.tv_closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the page's file chooser with the permissions granted; returns the capture started
     * for a result, and fills received with what the page's callback gets.
     */
    private static ShadowActivity.IntentForResult chooseFile(WebPageActivity activity, final Uri[][] received)
            throws InterruptedException {
        WebView webView = webView(activity);
        // The chooser parameters are null. The capture requested still depends on what the page
        // loaded before, as the video test shows.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult capture = null;
        // Polls for up to 300 rounds of 10 ms, about three seconds, for the capture intent started
        // for a result.
        for (int i = 0; i < 300 && capture == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            capture = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(capture);
        return capture;
    }

    @Test
    public void photoForThePageComesBackToItsCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPageActivity activity = open("http://www.example.test/");
        Uri[][] received = new Uri[1][];
        ShadowActivity.IntentForResult camera = chooseFile(activity, received);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI under the file provider authority as its output
        // target.
        assertEquals("content", output.getScheme());
        assertEquals("com.ralronor.huashun.fileProvider", output.getAuthority());

        // The camera result carries no data, yet the page still receives the output URI that was
        // chosen before capture.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(output, received[0][0]);
    }

    @Test
    public void deniedCameraAnswersThePageWithNoFile() throws Exception {
        WebPageActivity activity = open("http://www.example.test/");
        WebView webView = webView(activity);
        final int[] emptyAnswers = new int[1];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                // Counts only null answers, so a page told "no file" registers exactly once.
                emptyAnswers[0] += value == null ? 1 : 0;
            }
        }, null);
        // No permissions are granted in this test, and the shared helper refuses them on the
        // permission screen.
        RequestPermissionsUtilTest.denyInThePermissionScreen(activity);
        for (int i = 0; i < 300 && emptyAnswers[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A denial answers the page's callback with null once, so the page is not left waiting for
        // a file.
        assertEquals(1, emptyAnswers[0]);
    }

    @Test
    public void recordedVideoForThePageComesBackToItsCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPageActivity activity = open("http://www.example.test/");
        WebView webView = webView(activity);
        // Loading a URL containing "vedio" first makes the next chooser request video capture
        // instead of a photo.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.example.test/vedio");
        Uri[][] received = new Uri[1][];
        ShadowActivity.IntentForResult capture = chooseFile(activity, received);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());

        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(video));
        // For video, the URI comes from the result intent's data.
        assertEquals(video, received[0][0]);
    }

    @Test
    public void getValueByNameReadsAQueryValue() {
        // Returns the value of the named query parameter, here b in a=1&b=2.
        assertEquals("2", WebPageFragment.getValueByName("http://h5.test/p?a=1&b=2", "b"));
    }
}
