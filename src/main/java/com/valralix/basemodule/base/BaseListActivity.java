/*
 * Base activity for paged lists that supplies a layout with a SmartRefreshLayout, a RecyclerView
 * and top and bottom frames. In initView it registers itself for refresh and load-more callbacks,
 * sets the layout manager, takes the adapter from getAdapter and then calls initRvView. Subclasses
 * implement onRefresh and onLoadMore and use pageSize and pageNum, which here starts at 0, as
 * paging state.
 */
package com.valralix.basemodule.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.valralix.basemodule.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseListActivity<T extends RecyclerView.Adapter> extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    protected SmartRefreshLayout srf;
    protected RecyclerView rv;
    protected T adapter;
    private FrameLayout fmBottom;
    private FrameLayout fmTop;
    public int pageSize = 15;
    public int pageNum = 0;

    @Override
    public int bindLayout() {
        return R.layout.layout_activtiy_base_list;
    }

    @Override
    public void initView() {
        srf = findViewById(R.id.srf_history_bill);
        rv = findViewById(R.id.rv_history_bill);
        fmTop = findViewById(R.id.fl_base_list_top);
        fmBottom = findViewById(R.id.fl_base_list_bottom);
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        rv.setLayoutManager(getLayoutManger());
        // The adapter is created after the layout manager is set, and initRvView runs last so
        // subclasses see a fully wired list.
        adapter = getAdapter();
        rv.setAdapter(adapter);
        initRvView();
    }

    /**
     * Override to change the arrangement; the default is a vertical linear list in this activity's
     * context.
     */
    protected RecyclerView.LayoutManager getLayoutManger() {
        return new LinearLayoutManager(mContext);
    }


    protected void finishRefresh() {
        if (srf != null) {
            // Off the main thread the call is posted to the UI thread, because view methods must
            // run there; stopRefresh and stopLoadMore call directly and so need the main thread.
            if (isInMainThread()) {
                srf.finishRefresh();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srf.finishRefresh();
                    }
                });

            }

        }
    }

    protected void finishLoadMore() {
        if (srf != null) {
            if (isInMainThread()) {
                srf.finishLoadMore();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srf.finishLoadMore();
                    }
                });

            }
        }
    }

    protected void enableLoadMore(boolean enableLoadmore) {
        if (srf != null) {
            if (isInMainThread()) {
                srf.setEnableLoadMore(enableLoadmore);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srf.setEnableLoadMore(enableLoadmore);
                    }
                });
            }

        }
    }

    protected void enableRefresh(boolean enableRefresh) {
        if (srf != null) {
            if (isInMainThread()) {
                srf.setEnableRefresh(enableRefresh);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srf.setEnableRefresh(enableRefresh);
                    }
                });
            }
        }
    }

    /**
     * 操作rv的方法
     */
    public void stopRefresh() {
        if (srf != null) {
            srf.finishRefresh();

        }
    }

    public void stopLoadMore() {
        if (srf != null) {
            srf.finishLoadMore();

        }
    }

    public void autoRefresh() {
        if (srf != null) {
            srf.autoRefresh();
        }
    }

    public void stopSrf() {
        stopLoadMore();
        stopRefresh();
    }


    public void addTopView(View view) {
        // Exceptions are swallowed, so a call before initView, while fmTop is null, adds nothing.
        try {
            fmTop.addView(view);
        } catch (Exception e) {
        }
    }

    public void addBottomView(View view) {
        try {
            fmBottom.addView(view);
        } catch (Exception e) {
        }
    }

    public void enableLoadmore(boolean enable) {
        if (srf != null) {
            srf.setEnableLoadMore(enable);
        }
    }

    @Override
    protected void onDestroy() {
        // rv is used without a null check, so initView must have run.
        rv.setAdapter(null);
        super.onDestroy();
    }

    protected abstract T getAdapter();

    protected abstract void initRvView();
}
