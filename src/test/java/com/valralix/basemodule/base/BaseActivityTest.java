/*
 * Robolectric tests of BaseActivity through a minimal subclass. They cover the toolbar title and
 * right-side controls, the counted loading overlay, the error and empty views that reload on tap,
 * the message and confirm dialogs, the offline snackbar, double-back exit and the status bar
 * colors. Each test starts its screens with start, which also idles the main looper so posted work
 * has run. Dialog tests idle again before reading fragments, because fragment transactions are
 * queued.
 */
package com.valralix.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.dialog.DialogActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest BaseActivity to test with: it counts initData calls to observe reloads and exposes
     * exitBy2Click to the test.
     */
    public static class Screen extends BaseActivity {
        /**
         * Tests read this after start and compare against that baseline, so any calls made while
         * starting do not matter.
         */
        int initDataCalls;

        @Override
        public int bindLayout() {
            return R.layout.layout_fragment_test;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
            initDataCalls++;
        }

        void exitByBack() {
            exitBy2Click();
        }
    }

    private static Screen start() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        // Runs everything queued on the main looper, including queued fragment transactions and
        // posted view work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View anchor(Screen screen) {
        // loading_anchor is the view the loading, error and empty states are shown in; the tests
        // read its visibility and its first child.
        return screen.findViewById(R.id.loading_anchor);
    }

    private static DialogFragment dialog(Screen screen) {
        idle();
        // Takes the first fragment, so it expects the dialog to be the only fragment on the
        // screen.
        return (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void toolbarShowsTitleAndRightTextClicks() {
        Screen screen = start();
        screen.setTitle("我的订单");
        assertEquals("我的订单", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());

        final int[] clicks = new int[1];
        screen.setOnTitleRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        }, "保存");
        TextView right = screen.findViewById(R.id.toolbar_right_text);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("保存", right.getText().toString());
        right.performClick();
        assertEquals(1, clicks[0]);

        // Setting the first right image is expected to hide the right text (GONE), even with a
        // null listener.
        screen.setOnTitleRightImageViewClickListenerFirst(null, R.drawable.ic_done_white);
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_right_iv_first).getVisibility());

        // Up navigation is expected to finish the screen.
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingOverlayIsCounted() {
        Screen screen = start();
        // Worked count: two shows and then one finish leave 1 and the anchor VISIBLE, and the
        // second finish brings it to 0 and GONE.
        screen.showloading();
        screen.showloading();
        screen.finishLoading();
        assertEquals(View.VISIBLE, anchor(screen).getVisibility());
        screen.finishLoading();
        assertEquals(View.GONE, anchor(screen).getVisibility());
    }

    @Test
    public void errorAndEmptyViewsReloadOnTap() {
        Screen screen = start();
        int before = screen.initDataCalls;
        screen.setErrorContent("出错了");
        screen.showErrorView();
        // The error view is expected as the anchor's first child, showing the text from
        // setErrorContent.
        View error = ((ViewGroup) anchor(screen)).getChildAt(0);
        assertEquals("出错了", ((TextView) error.findViewById(R.id.tv_net_error)).getText().toString());
        // A tap on it is expected to call initData exactly once.
        error.performClick();
        assertEquals(before + 1, screen.initDataCalls);

        screen.finishLoading();
        screen.showEmptyView();
        ((ViewGroup) anchor(screen)).getChildAt(0).performClick();
        assertEquals(before + 2, screen.initDataCalls);
    }

    @Test
    public void toastDialogButtonRunsItsListenerOrCloses() {
        Screen screen = start();
        final int[] pressed = new int[1];
        screen.showToastDialog("已提交", new DialogActionListener() {
            @Override
            public void onDialogActionPressed() {
                pressed[0]++;
            }
        });
        DialogFragment dialog = dialog(screen);
        assertEquals("已提交", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        // The toast dialog is expected to resist closing by outside touch or back.
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.tv_action).performClick();
        assertEquals(1, pressed[0]);

        // A second screen checks the default path: with no listener the button closes the dialog,
        // leaving no fragments once the queued removal has run.
        Screen other = start();
        other.showToastDialog("提示");
        dialog(other).getView().findViewById(R.id.tv_action).performClick();
        idle();
        assertTrue(other.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void confirmDialogNegativeFinishesPositiveCloses() {
        Screen screen = start();
        screen.showIfContinueAuthDialog("认证", "是否继续认证？", "退出", "继续");
        DialogFragment dialog = dialog(screen);
        assertEquals("继续", ((TextView) dialog.getView().findViewById(R.id.tv_pos)).getText().toString());
        // The positive button only closes the dialog, and the screen stays open.
        dialog.getView().findViewById(R.id.tv_pos).performClick();
        idle();
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(screen.isFinishing());

        screen.showIfContinueAuthDialog("认证", "是否继续认证？", "退出", "继续");
        // The negative button is expected to finish the screen.
        dialog(screen).getView().findViewById(R.id.tv_neg).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkSnackbar() {
        Screen screen = start();
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkNetWork should treat the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.checkNetWork();
        // Idles before searching, so any queued UI work from checkNetWork has run.
        idle();
        assertNotNull(findText(screen.getWindow().getDecorView(), "网络异常"));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it returns null
     * when none matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void secondBackInTimeExitsEveryScreen() {
        Screen first = start();
        Screen second = start();
        // The first press shows the hint toast and finishes nothing.
        second.exitByBack();
        assertEquals("再按一次退出程序?", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        second.exitByBack();
        // The second press closes both screens, not only the one that was pressed, so exit reaches
        // every open screen.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void statusBarModes() {
        Screen screen = start();
        // Default: a white status bar with the light-status flag set; each mode setter is then
        // expected to switch to its own color.
        assertEquals(screen.getResources().getColor(R.color.white), screen.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, screen.getWindow().getDecorView().getSystemUiVisibility());
        screen.setStatusBarLightMode();
        assertEquals(screen.getResources().getColor(R.color.black), screen.getWindow().getStatusBarColor());
        screen.setMainColorStatusBarDarkMode();
        assertEquals(screen.getResources().getColor(R.color.main_color), screen.getWindow().getStatusBarColor());
    }
}
