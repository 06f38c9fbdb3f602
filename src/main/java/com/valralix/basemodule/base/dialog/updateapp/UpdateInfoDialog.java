/*
 * Builds an update prompt showing a message. In forced mode a single force-update button is shown;
 * otherwise the normal button row is shown. Tapping either update button first checks that the
 * system download provider package is enabled. If it is not, the button opens that package's
 * settings page and leaves the prompt open. Otherwise it starts AppInnerDownLoder.downLoadApk with
 * the stored URL and dismisses. The caller's dismiss listener fires whenever the dialog closes.
 * showUpdateInfo must be called before any click, because it sets the URL and the dialog.
 */
package com.valralix.basemodule.base.dialog.updateapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valralix.basemodule.R;
import com.valralix.basemodule.base.BaseApplication;

import java.util.List;

public class UpdateInfoDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;
    private String mDownloadUrl;

    public UpdateInfoDialog(Activity activity) {
        mActivity = activity;
    }

    public void showUpdateInfo(String message, String downloadUrl, boolean forceUpdate, DialogInterface.OnDismissListener onDismissListener) {
        // Kept for onClick, which passes it to the downloader.
        mDownloadUrl = downloadUrl;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_dialog_update_info_layout, null);
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(message);
        if (forceUpdate) {
            view.findViewById(R.id.tv_force_update).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_normal_update).setVisibility(View.GONE);
            Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(R.drawable.shape_background_blue_bottom_4radius);
            view.findViewById(R.id.tv_update).setBackground(drawable);
        } else {
            view.findViewById(R.id.tv_force_update).setVisibility(View.GONE);
            view.findViewById(R.id.ll_normal_update).setVisibility(View.VISIBLE);
        }
        // All three listeners are set in both modes; onClick tells the buttons apart by view id.
        view.findViewById(R.id.tv_force_update).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_update).setOnClickListener(this);

        mDialog = new Dialog(mActivity, R.style.DialogTheme);
        mDialog.setContentView(view);
        // Neither the back key nor a touch outside closes the dialog, so only a button click can
        // dismiss it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(onDismissListener);
        // The dialog is still built and stored when the activity is destroyed, so a later dismiss
        // call remains harmless.
        if (!mActivity.isDestroyed()) {
            mDialog.show();
        }
    }

    /**
     * Returns false if the provider is disabled in any of the three ways, or if the lookup throws,
     * for example when the package is not installed. The default and enabled states return true.
     */
    private boolean canDownloadState() {
        try {
            int state = mActivity.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void showDownloadSetting() {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // Checked first because startActivity throws when no activity can handle the intent.
        if (intentAvailable(intent)) {
            mActivity.startActivity(intent);
        }
    }

    /**
     * 检查当前的intent是否可用
     */
    private boolean intentAvailable(Intent intent) {
        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True if at least one activity resolves with MATCH_DEFAULT_ONLY.
        return list.size() > 0;
    }

    @Override
    public void onClick(View v) {
        // Both update buttons take the same path, and any other click, such as cancel, only
        // dismisses.
        if (v.getId() == R.id.tv_update || v.getId() == R.id.tv_force_update) {
            if (!canDownloadState()) {
                showDownloadSetting();
                // The prompt stays open so the user can tap update again after enabling the
                // provider.
                return;
            }
            AppInnerDownLoder.downLoadApk(mActivity, mDownloadUrl, "DemoApp");
            // Runs after the download call; dismissing also triggers the listener passed to
            // showUpdateInfo.
            dismiss();
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field makes repeated dismiss calls no-ops.
            mDialog = null;
        }
    }
}
