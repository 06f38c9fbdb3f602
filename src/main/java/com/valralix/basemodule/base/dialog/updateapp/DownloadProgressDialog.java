/*
 * Shows a modal progress dialog with a 0–100 bar and a percent label. All view updates and the
 * dismiss run on the main thread through a Handler bound to the context's main looper. setProgress
 * stores the newest value in a field and queues at most one redraw message, so many calls between
 * frames collapse into one update that reads the latest value. Progress is drawn only after show
 * has inflated the views, and dismiss takes effect later, when its message is handled.
 */
package com.valralix.basemodule.base.dialog.updateapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valralix.basemodule.R;

public class DownloadProgressDialog {
    /**
     * Message codes for the handler; they only need to be distinct.
     */
    private static final int MSG_DISMISS = 0;
    private static final int MSG_PROGRESS = MSG_DISMISS + 1;
    private Dialog mDialog;
    private TextView tv_progress;
    private Context mContext;
    private ProgressBar pb;
    private Handler mHandler;
    private int progress;

    public DownloadProgressDialog(Context context) {
        this.mContext = context;
        // Bound to the main looper so that setProgress and dismiss can be called from a download
        // thread while the dialog and views are touched only on the UI thread.
        mHandler = new Handler(this.mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISMISS:
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        break;

                    case MSG_PROGRESS:
                        // Before show inflates the views there is nothing to draw, but the value
                        // stays in the field for the next redraw.
                        if (pb == null || tv_progress == null) {
                            return;
                        }
                        pb.setProgress(progress);
                        tv_progress.setText(progress + "%");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    public void show() {
        // The context must be an Activity for this cast; showing is skipped once that activity is
        // finishing.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_download_progress_layout, null);
        tv_progress = view.findViewById(R.id.tv_progress);
        pb = view.findViewById(R.id.pb);
        // With max 100 the stored integer is a percentage, e.g. 42.9 becomes 42 and is shown as
        // "42%".
        pb.setMax(100);
        mDialog = new Dialog(mContext, R.style.DialogTheme);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void setProgress(double progress) {
        // The cast truncates toward zero, so 99.9 shows as 99 until a call passes 100.
        this.progress = (int) progress;
        onProgressChanged();
    }

    public void dismiss() {
        // Posted rather than run directly, so it is handled after any progress message already
        // queued.
        mHandler.sendEmptyMessage(MSG_DISMISS);
    }

    private void onProgressChanged() {
        // If a redraw is already pending, it will read the newest value from the field when
        // handled, so another message is not needed.
        if (mHandler == null || mHandler.hasMessages(MSG_PROGRESS)) {
            return;
        }
        mHandler.sendEmptyMessage(MSG_PROGRESS);
    }
}
