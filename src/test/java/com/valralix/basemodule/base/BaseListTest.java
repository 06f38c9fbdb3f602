/*
 * Robolectric tests for the refreshable list bases: ListScreen extends BaseListActivity and
 * ListPage extends BaseListFragment, each supplying an empty adapter and counting the refresh and
 * load-more callbacks that the base routes from its SmartRefreshLayout srf. The tests either call
 * the base's refresh helpers directly or synthesize drag gestures with pull, then read the
 * counters to see which callbacks fired. ListHost hosts ListPage through BaseFragmentActivity, so
 * the fragment variant runs inside a real activity.
 */
package com.valralix.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valralix.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseListTest {

    /**
     * An adapter with no items; the tests only check wiring and callbacks, so no rows are needed.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    public static class ListScreen extends BaseListActivity<Adapter> {
        int refreshes;
        int loadMores;

        @Override
        protected Adapter getAdapter() {
            return new Adapter();
        }

        @Override
        protected void initRvView() {
            // This one header view should become the single child of fl_base_list_top.
            addTopView(new TextView(this));
        }

        @Override
        public void initData() {
        }

        @Override
        public void onRefresh(SmartRefreshLayout refreshLayout) {
            refreshes++;
        }

        @Override
        public void onLoadMore(SmartRefreshLayout refreshLayout) {
            loadMores++;
        }
    }

    public static class ListPage extends BaseListFragment {
        int refreshes;

        @Override
        protected RecyclerView.Adapter getAdapter() {
            return new Adapter();
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManger() {
            // The fragment test checks by type that this two-column grid manager is the one set on
            // rv.
            return new GridLayoutManager(getContext(), 2);
        }

        @Override
        protected void initRvView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onRefresh(SmartRefreshLayout refreshLayout) {
            refreshes++;
        }

        @Override
        public void onLoadMore(SmartRefreshLayout refreshLayout) {
        }
    }

    public static class ListHost extends BaseFragmentActivity {
        @Override
        public BaseFragment bindFragment() {
            return new ListPage();
        }
    }

    /**
     * A finger pulling the layout by dy pixels: down, two moves, up.
     */
    private static void pull(View layout, float dy) {
        // All four events share downTime t and are 10 ms apart, starting at the view's centre; a
        // positive dy drags down to refresh and a negative dy drags up to load more. For example,
        // dy 300 moves 150 pixels, then 300, then lifts.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void autoRefreshAndPullsReachTheScreen() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen.adapter, screen.rv.getAdapter());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_base_list_top)).getChildCount());

        // A second autoRefresh while the first is still running does not call onRefresh again, so
        // the count stays 1 until finishRefresh.
        screen.autoRefresh();
        screen.autoRefresh();
        assertEquals(1, screen.refreshes);
        screen.finishRefresh();

        // A 300-pixel downward drag fires a second refresh, which stopSrf ends before the upward
        // drag.
        pull(screen.srf, 300);
        assertEquals(2, screen.refreshes);
        screen.stopSrf();

        pull(screen.srf, -300);
        assertEquals(1, screen.loadMores);
        screen.finishLoadMore();

        // With load-more disabled the upward drag leaves loadMores at 1, and with refresh disabled
        // autoRefresh leaves refreshes at 2.
        screen.enableLoadMore(false);
        pull(screen.srf, -300);
        assertEquals(1, screen.loadMores);
        screen.enableRefresh(false);
        screen.autoRefresh();
        assertEquals(2, screen.refreshes);
    }

    @Test
    public void listFragmentUsesItsLayoutManagerAndRefreshes() {
        ListHost host = Robolectric.buildActivity(ListHost.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListPage page = (ListPage) host.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // rv gets the manager returned by getLayoutManger.
        assertTrue(page.rv.getLayoutManager() instanceof GridLayoutManager);
        pull(page.srf, 300);
        assertEquals(1, page.refreshes);
    }
}
