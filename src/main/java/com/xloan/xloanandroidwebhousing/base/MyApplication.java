/*
 * Application subclass that exposes itself through a static field and supplies getBuglyId from a
 * string resource.
 */
package com.xloan.xloanandroidwebhousing.base;

import com.ralronor.huashun.R;
import com.valralix.basemodule.base.BaseApplication;

public class MyApplication extends BaseApplication {

    public static MyApplication myApplication;

    @Override
    protected void init() {
        // myApplication stays null until init runs.
        myApplication = this;
    }

    @Override
    protected String getBuglyId() {
        return getString(R.string.bugly_id);
    }
}
