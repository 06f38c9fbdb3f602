/*
 * Exercises the module's small helpers under Robolectric: version comparison, JSON mapping,
 * countdown formatting, click throttling, text spans, image loading, edit-text toggling, toasts
 * and page URL constants. Each test calls one helper directly and checks its visible result on
 * plain values or on views built from the Robolectric application.
 */
package com.valralix.basemodule.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.network.entitiy.requestbean.TestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void versionComparisonAgainstTheInstalledVersion() {
        // The installed version is 1.0.0, so only strictly greater versions count as new. 1.0.1
        // and 2.0 do, and an equal or lower version does not. A version with a non-numeric part is
        // also reported as not new.
        assertEquals("1.0.0", VersionUtil.getCurrentVersionName());
        assertTrue(VersionUtil.isNewVersion("1.0.1"));
        assertTrue(VersionUtil.isNewVersion("2.0"));
        assertFalse(VersionUtil.isNewVersion("1.0.0"));
        assertFalse(VersionUtil.isNewVersion("0.9.9"));
        assertFalse(VersionUtil.isNewVersion("1.x.2"));
    }

    @Test
    public void jsonRoundTrips() {
        // The JSON key contains a dot, yet it maps to the bean's nameId property. Serializing the
        // bean back gives the identical string.
        TestBean bean = ComJsonUtils.parseJsonToBean("{\"data\":{\"name.id\":\"107\"}}", TestBean.class);
        assertEquals("107", bean.getData().getNameId());
        assertEquals("{\"data\":{\"name.id\":\"107\"}}", ComJsonUtils.parseBeanToJson(bean));

        Map<String, Object> map = ComJsonUtils.parseObjectToMap(bean.getData());
        assertEquals("107", map.get("name.id"));
        Map<String, Object> source = new HashMap<>();
        source.put("name.id", "9");
        TestBean.DataParkingInfo info = ComJsonUtils.parseMapToBean(source, TestBean.DataParkingInfo.class);
        assertEquals("9", info.getNameId());

        ArrayList<TestBean.DataParkingInfo> list =
                ComJsonUtils.jsonToArrayList("[{\"name.id\":\"1\"},{\"name.id\":\"2\"}]", TestBean.DataParkingInfo.class);
        assertEquals(2, list.size());
        assertEquals("2", list.get(1).getNameId());
        // Unparsable input yields an empty list rather than null or an exception.
        assertTrue(ComJsonUtils.jsonToArrayList("not json", TestBean.DataParkingInfo.class).isEmpty());
    }

    @Test
    public void countDownSplitsHoursMinutesSeconds() {
        final List<String[]> ticks = new ArrayList<>();
        final boolean[] finished = new boolean[1];
        MyCountDownTimer timer = new MyCountDownTimer(10000, 1000);
        timer.setTickCallback(new MyCountDownTimer.CountDownCallback() {
            @Override
            public void OnTIckCallback(String[] items) {
                // Cloned so that a later tick cannot change an array already stored here.
                ticks.add(items.clone());
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        });
        // onTick is called directly instead of running the timer, so no time passes. 3725999 ms
        // truncates to 3725 s, which is 1 h, 2 min and 5 s, giving "01", "02", "05".
        timer.onTick(3725999);
        // 362439999 ms is 362439 s. 100 h take 360000 s, and the remaining 2439 s are 40 min 39 s,
        // so the hour field is not limited to two digits.
        timer.onTick(362439999);
        timer.onFinish();
        assertArrayEquals(new String[]{"01", "02", "05"}, ticks.get(0));
        assertArrayEquals(new String[]{"100", "40", "39"}, ticks.get(1));
        assertTrue(finished[0]);
    }

    @Test
    public void fastClicksInsideTheWindowAreRejected() throws InterruptedException {
        // Every sleep is scaled by WINDOW_DURATION, so the test keeps step if that constant
        // changes. The second call, made right after the first, falls inside the window and is
        // rejected.
        Thread.sleep(FastClickHelper.WINDOW_DURATION * 500);
        assertTrue(FastClickHelper.isInTime());
        assertFalse(FastClickHelper.isInTime());
        Thread.sleep(FastClickHelper.WINDOW_DURATION * 500);
        assertTrue(FastClickHelper.isInTime());
    }

    @Test
    public void textSpans() {
        int mainColor = RuntimeEnvironment.getApplication().getResources().getColor(R.color.main_color);
        SpannableString colored = TextStyleUtil.getColorSpan("共3件", R.color.main_color, 1, 2);
        ForegroundColorSpan color = colored.getSpans(0, colored.length(), ForegroundColorSpan.class)[0];
        // The span holds the resolved colour value, not the resource id, and begins at index 1.
        assertEquals(mainColor, color.getForegroundColor());
        assertEquals(1, colored.getSpanStart(color));

        SpannableString money = TextStyleUtil.getDoubleMoneySpan("¥12.50", 20);
        AbsoluteSizeSpan size = money.getSpans(0, money.length(), AbsoluteSizeSpan.class)[0];
        // In "¥12.50", index 3 is the decimal point, so the size span begins there and carries the
        // requested 20.
        assertEquals(3, money.getSpanStart(size));
        assertEquals(20, size.getSize());

        final int[] clicks = new int[1];
        SpannableString link = TextStyleUtil.getCLickSpan("阅读协议", R.color.main_color, 2, 4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        ClickableSpan click = link.getSpans(0, link.length(), ClickableSpan.class)[0];
        // Exclusive flags keep text inserted at either edge of the span from joining the link.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, link.getSpanFlags(click));
        // Calling onClick directly forwards to the listener passed in, even with a null view.
        click.onClick(null);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void imageLoadsIntoAnImageView() {
        ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
        // A null model leaves the view without a drawable. A drawable resource is already set on
        // the view by the time into returns.
        GlideImageUtils.newBuilder().setModel(null).into(imageView);
        assertNull(imageView.getDrawable());
        GlideImageUtils.newBuilder().setModel(R.drawable.ic_arrow_back).into(imageView);
        assertNotNull(imageView.getDrawable());
    }

    @Test
    public void editTextsToggleBetweenEditableAndClickable() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        final int[] clicks = new int[1];
        EditUtils.setCanNotEditAndClick(editText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        assertFalse(editText.isFocusable());
        // While not editable, a click still reaches the listener. After setCanNotEditNoClick the
        // count stays at 1, so clicks are no longer delivered.
        editText.performClick();
        assertEquals(1, clicks[0]);
        EditUtils.setCanEdit(editText);
        assertTrue(editText.isFocusableInTouchMode());
        EditUtils.setCanNotEditNoClick(editText);
        editText.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void toastAndPageUrls() {
        ToastUtil.show("已保存");
        // The toast goes through the main looper, so the looper is idled before the latest toast
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("已保存", text.getText().toString());
        assertTrue(AppConstants.H5WebPage.H5BaseURL.endsWith("/app/"));
        // The wallet page URL is the base URL with its page path appended.
        assertEquals(AppConstants.H5WebPage.H5BaseURL + "toMyWallet.do?", AppConstants.H5WebPage.H5_MY_WALLET);
    }
}
