/*
 * Robolectric tests for RequestPermissionsUtil.requestPermission, which goes through
 * AndPermission. When the camera permission is already granted, the onGranted action runs at once.
 * When the user denies it, a settings dialog appears whose positive button opens the app-details
 * screen. denyInThePermissionScreen is public and static so other tests can reuse it. It waits for
 * the BridgeActivity intent that AndPermission starts, builds that activity and answers its
 * request with denials. granted counts onGranted runs.
 */
package com.valralix.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.valralix.basemodule.base.BaseActivityTest;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionsUtilTest {

    /**
     * A one-element array, so the anonymous Action can increment a count that the tests read.
     */
    private final int[] granted = new int[1];

    private final Action<List<String>> onGranted = new Action<List<String>>() {
        @Override
        public void onAction(List<String> data) {
            granted[0]++;
        }
    };

    /**
     * Plays the user denying every permission in the screen that AndPermission opens, so that its
     * one request thread is free again; returns the intent that opened that screen.
     */
    public static Intent denyInThePermissionScreen(Activity activity) throws InterruptedException {
        Intent request = null;
        // The screen is started from AndPermission's request thread, so this polls up to 300 times
        // at 10 ms, about 3 seconds.
        for (int i = 0; i < 300 && request == null; i++) {
            Thread.sleep(10);
            request = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(request);
        assertEquals(BridgeActivity.class.getName(), request.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, request).setup().get();
        String[] permissions = shadowOf(bridge).getLastRequestedPermission().requestedPermissions;
        // One DENIED result for each requested permission, so the array matches the permissions
        // passed back.
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        bridge.onRequestPermissionsResult(shadowOf(bridge).getLastRequestedPermission().requestCode,
                permissions, results);
        // Runs the posted callbacks so that the denial reaches RequestPermissionsUtil.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void grantedPermissionRunsTheCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        RequestPermissionsUtil.requestPermission(activity, Manifest.permission.CAMERA, onGranted);
        // The count is checked without running the looper, so with the permission already granted
        // the action has already run by now.
        assertEquals(1, granted[0]);
    }

    @Test
    public void alwaysDeniedPermissionShowsTheSettingsDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        RequestPermissionsUtil.requestPermission(activity, Manifest.permission.CAMERA, onGranted);

        denyInThePermissionScreen(activity);

        AlertDialog dialog = null;
        // The rationale dialog appears only after the denial is processed, so this polls the
        // looper until the latest dialog is an AlertDialog.
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull(dialog);
        assertEquals(0, granted[0]);
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("打开相机权限"));

        // Clears earlier started intents, so the next one read is the intent the positive button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ralronor.huashun", settings.getDataString());
    }
}
