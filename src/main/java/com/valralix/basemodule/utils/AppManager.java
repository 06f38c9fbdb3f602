/*
 * Process-wide singleton that holds activities added by callers. finishActivity removes one
 * activity and finishes it, and finishAllActivity does the same for each one held.
 */
package com.valralix.basemodule.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用中打开的Activity栈
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // No duplicate check: an activity added twice is held twice.
        activityStack.add(activity);
    }

    /**
     * 移出栈并关闭该Activity
     */
    public void finishActivity(Activity activity) {
        // Finishes only when the activity was in the stack and is not already finishing.
        // Stack.remove drops just the first occurrence.
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭栈中所有Activity
     */
    public void finishAllActivity() {
        // Iterates over a copy, because finishActivity removes from activityStack and looping over
        // it directly would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }
}
