/*
 * Keeps a welcome view on screen until the user accepts the agreement dialog, and records that
 * acceptance under the "isAgree" preference. The constructor shows the view and runs the check at
 * once. If the flag is already true, the view is hidden straight away. Otherwise a dialog that
 * cannot be dismissed is shown, and its click listener saves the flag, requests phone-state and
 * storage permissions, and hides the view.
 */
package com.zenmevan;

import android.Manifest;
import android.view.View;

import com.valralix.basemodule.utils.sputils.SpUtils;
import com.xloan.xloanandroidwebhousing.widegt.ProtocolDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class ProtocolPresenter {
    View welComeView;

    public ProtocolPresenter(View welComeView) {
        this.welComeView = welComeView;
        // Made visible first so it covers the screen during the check; both branches of
        // checkProtocol hide it again.
        welComeView.setVisibility(View.VISIBLE);
        checkProtocol();
    }

    private void checkProtocol() {
        if (!isAgreeProtocol()) {
            ProtocolDialog protocolDialog = new ProtocolDialog(welComeView.getContext(),
                    "https://www.protocol-site.example/lxds/noticeaction!regProtocolDetail.action?noticeInfo.selectListInfo.id=402881087167dd6a017168016d7b0005",
                    "https://www.protocol-site.example/lxds/noticeaction!regProtocolDetail.action?noticeInfo.selectListInfo.id=402881087167dd6a01716824e93c0013", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saved before the permission request, so the dialog is skipped on the next
                    // launch whatever the user answers to the permissions.
                    SpUtils.put("isAgree", true);
                    initX5WeiViewPermission();
                    if (welComeView != null) {
                        welComeView.setVisibility(View.GONE);
                    }
                }
            });
            // With back-press and outside-touch dismissal both turned off, the listener's click is
            // the only way past the dialog.
            protocolDialog.setCancelable(false);
            protocolDialog.setCanceledOnTouchOutside(false);
            protocolDialog.show();
        } else {
            if (welComeView != null) {
                welComeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 申请读取手机状态和读取存储权限
     */
    private void initX5WeiViewPermission() {
        // The handlers for granted and denied do nothing, and the caller hides the welcome view
        // right after the request starts without waiting for the answer.
        AndPermission.with(welComeView.getContext()).runtime().permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
            }
        }).start();
    }


    /**
     * 是否已经同意了协议
     */
    private boolean isAgreeProtocol() {
        // Defaults to false, so the dialog appears whenever the flag has never been stored.
        return SpUtils.getBoolean("isAgree", false);
    }
}
