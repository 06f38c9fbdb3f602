/*
 * Fragment counterpart of the list activity that uses the same list layout and looks its views up
 * in the fragment's content view during initView. It registers itself for refresh and load-more
 * callbacks and takes the adapter from getAdapter before calling initRvView. Footer translation is
 * enabled before initRvView, so a subclass can turn it off there. onDestroy clears the list and
 * refresh views, after which the null-checked helpers do nothing.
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

public abstract class BaseListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    protected SmartRefreshLayout srf;
    protected RecyclerView rv;
    protected RecyclerView.Adapter adapter;
    private FrameLayout fmBottom;
    private FrameLayout fmTop;
    public int pageSize = 15;
    public int pageNum = 1;//用1表示首页

    @Override
    public int bindLayout() {
        return R.layout.layout_activtiy_base_list;
    }

    @Override
    public void initView() {
        fmTop = mContextView.findViewById(R.id.fl_base_list_top);
        fmBottom = mContextView.findViewById(R.id.fl_base_list_bottom);
        srf = mContextView.findViewById(R.id.srf_history_bill);
        rv = mContextView.findViewById(R.id.rv_history_bill);
        srf.setOnRefreshListener(this);
        srf.setOnLoadMoreListener(this);
        rv.setLayoutManager(getLayoutManger());
        adapter = getAdapter();
        rv.setAdapter(adapter);
        setEnableFooterTranslationContent(true);
        initRvView();
    }

    protected abstract RecyclerView.Adapter getAdapter();

    public void enableLoadmore(boolean enable) {
        if (srf != null) {
            srf.setEnableLoadMore(enable);
        }
    }

    public void enableRefresh(boolean enable) {
        if (srf != null) {
            srf.setEnableRefresh(enable);
        }
    }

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


    protected abstract void initRvView();

    public void setEnableFooterTranslationContent(boolean enable) {
        // Has no null check, so it only works between initView and onDestroy while srf is set.
        srf.setEnableFooterTranslationContent(enable);

    }

    public boolean getIsAutoLoadMore() {//默认不自动加载更多，返回false
        return false;
    }


    protected RecyclerView.LayoutManager getLayoutManger() {
        // Uses the host activity as context, so the fragment must be attached.
        return new LinearLayoutManager(getHoldingActivity());
    }

    public void addTopView(View view) {
        // A call before initView, while fmTop is null, is swallowed and adds nothing.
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

    @Override
    public void onDestroy() {
        // Assumes initView ran, since rv is used unchecked; nulling rv and srf afterward makes
        // later null-checked calls no-ops.
        rv.setAdapter(null);
        rv.destroyDrawingCache();
        rv = null;
        srf = null;
        super.onDestroy();
    }
}
