/*
 * Hosts BaseFragments in the single container fl_fragment_container. initView adds the fragment
 * from bindFragment, and the helpers then replace or hide/show fragments there or in a parent
 * fragment's child container, tagging each with its class's simple name. removeFragment walks back
 * through the activity's back stack and finishes the activity once nothing is left to pop. Every
 * transaction uses commitAllowingStateLoss, so it runs after the call returns and is not refused
 * when state is already saved.
 */
package com.valralix.basemodule.base;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valralix.basemodule.R;

/**
 * BaseActivity that hosts BaseFragments in one container; bindFragment gives the first one shown.
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * 首个展示的fragment
     */
    public abstract BaseFragment bindFragment();

    @Override
    public int bindLayout() {
        // The layout must hold fl_fragment_container, as initView and the default-container
        // helpers all target that id.
        return R.layout.layout_base_fragment_activity;
    }

    @Override
    public void initView() {
        BaseFragment fragment = bindFragment();
        // A null from bindFragment adds nothing and leaves the container empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 替换fragment，并加入回退栈
     */
    public void addReplaceFragment(BaseFragment fragment) {
        // Puts the replace on the back stack by default, so removeFragment can pop it.
        addReplaceFragment(fragment, true);
    }

    public void addReplaceFragment(BaseFragment fragment, boolean addToBack) {
        replaceFragment(getSupportFragmentManager(), fragment, R.id.fl_fragment_container, addToBack);
    }

    /**
     * 替换父fragment中fragmentId容器里的fragment
     */
    public void addReplaceFragment(BaseFragment fragment, BaseFragment parentFragment, int fragmentId, boolean addToBackStack) {
        // Goes through the parent's child manager, so a back-stacked entry lands there;
        // removeFragment checks only the activity's manager and does not pop it.
        replaceFragment(parentFragment.getChildFragmentManager(), fragment, fragmentId, addToBackStack);
    }

    private void replaceFragment(FragmentManager manager, BaseFragment fragment, int containerId, boolean addToBack) {
        // The simple class name is both the fragment tag and the back-stack entry name, so two
        // instances of one class share it.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment, tag);
        if (addToBack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏hidden，显示show（未添加时先添加）
     */
    public void addHiddenFragment(BaseFragment hidden, BaseFragment show) {
        addHiddenFragment(hidden, show, R.id.fl_fragment_container);
    }

    public void addHiddenFragment(BaseFragment hidden, BaseFragment show, int fragmentId) {
        // Hide/show is not put on the back stack. An already added show keeps its state and is
        // only made visible; otherwise it is added to fragmentId.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(hidden);
        if (show.isAdded()) {
            transaction.show(show);
        } else {
            transaction.add(fragmentId, show, show.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 回退一个fragment，回退栈为空时关闭页面
     */
    public void removeFragment() {
        // Example: after two back-stacked replaces the count is 2, so one call pops one entry, and
        // with a count of 0 the activity finishes. The pop is queued, so the count drops only
        // after pending transactions run.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 清空回退栈
     */
    public void removeAllFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry and undoes each back-stacked
        // transaction.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
