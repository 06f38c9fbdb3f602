/*
 * Fragment that shows a string passed through its arguments. getInstance stores the string in a
 * bundle under a fixed key, and initView reads it back onto the layout's TextView.
 */
package com.valralix.basemodule.base.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.BaseFragment;

public class TestFragment extends BaseFragment {

    private static final String TEST_CONTENT = "TEST_CONTENT";

    /**
     * Passing the value as arguments keeps it across fragment re-creation by the system.
     */
    public static TestFragment getInstance(String testContent) {
        TestFragment testFragment = new TestFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TEST_CONTENT,testContent);
        testFragment.setArguments(bundle);
        return testFragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.layout_fragment_test;
    }

    TextView tvTestFragment;

    @Override
    public void initView() {
        tvTestFragment = mContextView.findViewById(R.id.tv_test_fragment);
        // getArguments is null unless the fragment was created through getInstance, so direct
        // construction fails here.
        String testContent = getArguments().getString(TEST_CONTENT);
        // Null or empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(testContent)) {
            tvTestFragment.setText(testContent);
        }
    }

    @Override
    public void initData() {

    }
}
