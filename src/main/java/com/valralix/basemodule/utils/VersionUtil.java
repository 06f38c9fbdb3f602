/*
 * Compares a given version name with the installed app's versionName, one dot-separated segment at
 * a time as integers.
 */
package com.valralix.basemodule.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valralix.basemodule.base.BaseApplication;

public class VersionUtil {
    public static boolean isNewVersion(String newVersionName) {
        String[] serverVersion = newVersionName.split("\\.");
        String[] currentVersion = getCurrentVersionName().split("\\.");
        try {
            // The loop covers the given version's segments only, and a missing current segment
            // counts as 0. For example, 1.2.10 against 1.2.9 returns true at the third segment.
            // 1.2 against 1.2.1 ends the loop equal and returns false.
            for (int i = 0; i < serverVersion.length; i++) {
                int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
                if (Integer.parseInt(serverVersion[i]) > current) {
                    return true;
                } else if (Integer.parseInt(serverVersion[i]) < current) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A non-numeric segment lands here, and the result is false.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 当前版本versionName
     */
    public static String getCurrentVersionName() {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String name = null;
        if (pi != null)
            name = pi.versionName;
        // Null if the package info lookup fails.
        return name;
    }

}
