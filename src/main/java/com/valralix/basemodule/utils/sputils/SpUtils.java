/*
 * Static wrapper over one SharedPreferences file chosen by init. Until init runs, sp is null and
 * every other method throws NullPointerException. A later init switches all calls to the new file.
 */
package com.valralix.basemodule.utils.sputils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 应用的SharedPreferences存储，使用前在Application中init
 */
public class SpUtils {

    private static SharedPreferences sp;

    /**
     * @param name 文件名，为空时使用包名
     */
    public static void init(Context context, String name) {
        // A null or empty name falls back to the package name.
        sp = context.getSharedPreferences(TextUtils.isEmpty(name) ? context.getPackageName() : name,
                Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        // apply writes in the background; the new value is visible in memory at once.
        sp.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        put(key, value, false);
    }

    /**
     * @param commit true-立即同步写入, false-异步写入
     */
    public static void put(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (commit) {
            // commit blocks until the value is written and returns a success flag, which is
            // ignored here.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * @return 没有时返回""
     */
    public static String getString(String key) {
        return getString(key, true);
    }

    /**
     * @param emptyIfAbsent 没有时 true-返回"", false-返回null
     */
    public static String getString(String key, boolean emptyIfAbsent) {
        // Example: for a missing key, getString(key) gives "" and getString(key, false) gives
        // null.
        return sp.getString(key, emptyIfAbsent ? "" : null);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
