/*
 * Robolectric tests drive BaseFragment through a BaseFragmentActivity host: start builds the host,
 * whose bindFragment supplies a Page placed in fl_fragment_container, and each test reaches the
 * current page through shown. Pages then push, pop, hide and nest more Page instances. The tests
 * check the fragment manager state, the loading, empty and error overlays in the page's rl_anchor
 * layer, and the host's toolbar. Fragment transactions are posted to the main looper, so every
 * step that changes fragments is followed by idle before the next lookup.
 */
package com.valralix.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.test.TestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class Page extends BaseFragment {
        /**
         * Counts initData calls so tests can tell when the base class reloads a page: once when it
         * is first shown, then again after each retry click or re-show.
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
    }

    public static class Host extends BaseFragmentActivity {
        @Override
        public BaseFragment bindFragment() {
            return new Page();
        }
    }

    private static void idle() {
        // Runs the main-looper tasks that are due; fragment commits are asynchronous, so without
        // this shown would still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Host start() {
        // setup takes the activity through create, start and resume, and idle then lets the
        // initial fragment transaction commit.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        idle();
        return host;
    }

    private static Fragment shown(Host host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void showsItsLayoutAndOverlaysInTheShell() {
        Host host = start();
        Page page = (Page) shown(host);
        assertTrue(page.getView().findViewById(R.id.fl_container).findViewById(R.id.tv_test_fragment) != null);
        assertEquals(1, page.initDataCalls);

        ViewGroup anchor = page.getView().findViewById(R.id.rl_anchor);
        // Two showLoading calls need two finishLoading calls before the anchor is GONE, so loading
        // is counted rather than toggled: after one finish it is still VISIBLE.
        page.showLoading();
        page.showLoading();
        page.finishLoading();
        assertEquals(View.VISIBLE, anchor.getVisibility());
        page.finishLoading();
        assertEquals(View.GONE, anchor.getVisibility());

        page.showEmptyView();
        // The anchor's first child is used as the empty view and its last as the error view;
        // clicking each runs initData once more, so the count goes 1 + 2 = 3.
        anchor.getChildAt(0).performClick();
        page.showErrorView();
        anchor.getChildAt(anchor.getChildCount() - 1).performClick();
        assertEquals(3, page.initDataCalls);

        page.setTitle("列表");
        assertEquals("列表", ((TextView) host.findViewById(R.id.toolbar_title)).getText().toString());
        page.hideToolBar();
        assertEquals(View.GONE, host.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void replaceWithBackStackThenRemoveReturnsToTheFirst() {
        Host host = start();
        Page first = (Page) shown(host);
        Page second = new Page();
        first.addReplaceFragment(second);
        idle();
        assertSame(second, shown(host));
        // While the first page is on the back stack, removeFragment pops back to it and the host
        // stays open.
        second.removeFragment();
        idle();
        assertSame(Page.class, shown(host).getClass());
        assertFalse(host.isFinishing());

        ((Page) shown(host)).addReplaceFragment(new Page(), false);
        idle();
        ((Page) shown(host)).removeFragment();
        assertTrue(host.isFinishing());
    }

    @Test
    public void removeAllReturnsToTheFirst() {
        Host host = start();
        Fragment first = shown(host);
        ((Page) first).addReplaceFragment(new Page());
        idle();
        ((Page) shown(host)).addReplaceFragment(new Page());
        idle();
        ((Page) shown(host)).removeAllFragment();
        idle();
        assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(first.getClass(), shown(host).getClass());
    }

    @Test
    public void hideShowLoadsTheShownPageAgain() {
        Host host = start();
        Page first = (Page) shown(host);
        Page other = new Page();
        // addHiddenFragment(from, to) hides the first argument and adds or shows the second;
        // swapping back re-shows first and runs its initData again, taking the count from 1 to 2.
        first.addHiddenFragment(first, other);
        idle();
        assertTrue(first.isHidden());
        assertTrue(other.isAdded());
        other.addHiddenFragment(other, first);
        idle();
        assertFalse(first.isHidden());
        assertTrue(other.isHidden());
        assertEquals(2, first.initDataCalls);
    }

    @Test
    public void replacesIntoAParentFragmentsContainer() {
        Host host = start();
        Page parent = (Page) shown(host);
        Page child = new Page();
        // This overload commits into the given parent's child fragment manager and container
        // rather than the host's, so the child is found through getChildFragmentManager.
        parent.addReplaceFragment(child, parent, R.id.fl_container, false);
        idle();
        assertSame(child, parent.getChildFragmentManager().findFragmentById(R.id.fl_container));
    }

    @Test
    public void testFragmentShowsItsText() {
        Host host = start();
        ((Page) shown(host)).addReplaceFragment(TestFragment.getInstance("测试内容"));
        idle();
        assertEquals("测试内容", ((TextView) shown(host).getView().findViewById(R.id.tv_test_fragment)).getText().toString());
    }
}
