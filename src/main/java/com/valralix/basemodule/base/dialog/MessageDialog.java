/*
 * Single-button message dialog. The setters store the text and the listener, and convertView
 * copies them into the layout when the view is created, so setters called after that change
 * nothing on screen.
 */
package com.valralix.basemodule.base.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valralix.basemodule.R;

/**
 * 提示弹窗：内容 + 一个按钮；没有设置回调时按钮直接关闭弹窗
 */
public class MessageDialog extends BaseNiceDialog {

    private String content;
    private String actionText;
    private DialogActionListener dialogActionListener;

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    public MessageDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDialog setActionText(String actionText) {
        this.actionText = actionText;
        return this;
    }

    public MessageDialog setDialogActionListener(DialogActionListener dialogActionListener) {
        this.dialogActionListener = dialogActionListener;
        return this;
    }

    @Override
    protected int intLayoutId() {
        return R.layout.layout_dialog_message;
    }

    @Override
    protected void convertView(View view) {
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView tvAction = view.findViewById(R.id.tv_action);
        // An empty or null actionText keeps the button text from the layout.
        if (!TextUtils.isEmpty(actionText)) {
            tvAction.setText(actionText);
        }
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the default close, so the dialog stays open unless the
                // listener closes it.
                if (dialogActionListener != null) {
                    dialogActionListener.onDialogActionPressed();
                } else {
                    // The AllowingStateLoss form does not throw if the click comes after state is
                    // saved.
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
