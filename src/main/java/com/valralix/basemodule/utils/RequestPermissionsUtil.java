/*
 * Checks and requests Android runtime permissions through AndPermission, and every public request
 * method ends up in the four-argument requestPermissions. When all requested permissions are
 * already held, the grant callback runs at once. Otherwise AndPermission shows the system prompt
 * and reports back through the grant or denial actions. On denial, permissions the user has
 * permanently refused lead to a non-cancelable dialog that names them and offers a jump to the
 * app's settings page, unless silent mode is on.
 */
package com.valralix.basemodule.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.valralix.basemodule.base.BaseApplication;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class RequestPermissionsUtil {
    /**
     * Chosen once when the class loads, from the running system version. From Android Q onward the
     * list leaves out READ_PHONE_STATE; otherwise the two lists are the same.
     */
    public static final String[] ALL_PERMISSION = DeviceUtil.getSystemVersion() >= Build.VERSION_CODES.Q ?
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                    Manifest.permission.NFC,
                    Manifest.permission.CAMERA
            } :
            new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                    Manifest.permission.NFC,
                    Manifest.permission.CAMERA
            };


    /**
     * Requests the whole ALL_PERMISSION set in non-silent mode.
     */
    public static void requestAllPermission(final Context context, Action<List<String>> onGranted) {
        requestPermissions(context, onGranted, ALL_PERMISSION);
    }

    public static void requestPermission(final Context context, String permission, Action<List<String>> onGranted) {
        requestPermissions(context, onGranted, permission);
    }

    /**
     * Non-silent form, so a permanent denial leads to the settings dialog.
     */
    public static void requestPermissions(final Context context, Action<List<String>> onGranted, String... permissions) {
        requestPermissions(context, onGranted, false, permissions);
    }

    public static void requestPermissions(final Context context,
                                          final Action<List<String>> onGranted, boolean isSilent,
                                          String... permissions) {
        // The system is asked only when at least one of the permissions is still missing.
        if (!AndPermission.hasPermissions(context, permissions)) {
            AndPermission.with(context)
                    .runtime().permission(permissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (onGranted != null) {
                                onGranted.onAction(permissions);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissions) {
                            // 这些权限被用户总是拒绝。
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                // The dialog appears only for permanently denied permissions. A
                                // plain denial, or silent mode, ends with no callback at all,
                                // because onGranted is never called on this path.
                                if (!permissions.isEmpty()) {
                                    if (!isSilent) {

                                        showRequestPermissionSetDialog(context, permissions);
                                    }
                                }
                            }
                        }
                    })
                    .start();
        } else {
            // When everything is already granted, onGranted gets null rather than a list, so
            // callers must not rely on the argument.
            if (onGranted != null) onGranted.onAction(null);
        }
    }


    /**
     * Tapping outside or pressing back cannot dismiss the dialog. The positive button opens the
     * settings screen and the negative one only closes it.
     */
    private static void showRequestPermissionSetDialog(final Context context, List<String> permissions) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("请在设置中开启" + getMessage(permissions) + "，以便正常使用该功能")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchAppDetailsSettings(context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Joins the readable labels with slashes and drops the trailing one, so [CAMERA,
     * READ_CONTACTS] gives "label/label" rather than "label/label/". A permission without a label
     * adds an empty segment.
     */
    private static String getMessage(List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            builder.append(permissionToText(permission)).append("/");
        }
        String message = builder.toString();
        if (!TextUtils.isEmpty(message) && message.length() > 1) {
            message = message.substring(0, message.length() - 1);
        }
        return message;
    }

    /**
     * Only five permissions have labels; any other, such as VIBRATE or NFC, yields an empty
     * string.
     */
    private static String permissionToText(String permissions) {
        switch (permissions) {
            case Manifest.permission.READ_PHONE_STATE:
                return "读取手机识别码权限";
            case Manifest.permission.READ_CONTACTS:
                return "读取联系人权限";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "访问手机内容权限";
            case Manifest.permission.CAMERA:
                return "打开相机权限";
        }
        return "";
    }

    /**
     * 打开权限设置界面。
     */
    public static void launchAppDetailsSettings(Context context) {
        // Hands the jump to the settings screen over to JumpPermissionManagement.
        JumpPermissionManagement.goToSetting(context);
    }

    /**
     * True when at least one activity that accepts the default category can handle the intent.
     */
    private static boolean isIntentAvailable(Intent intent) {
        return BaseApplication.getInstance().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
