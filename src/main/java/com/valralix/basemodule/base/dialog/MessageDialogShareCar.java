/*
 * Two-button confirm dialog. The setters store the title, content, button labels and one listener,
 * and convertView writes them into layout_dialog_confirm once the view exists. Title and content
 * are set even when null, while each button label overrides the layout's label only when
 * non-empty. Each button either reports to the listener with this dialog or, with no listener,
 * dismisses the dialog.
 */
package com.valralix.basemodule.base.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valralix.basemodule.R;

/**
 * 确认弹窗：标题、内容、取消和确定按钮；没有设置回调时按钮直接关闭弹窗
 */
public class MessageDialogShareCar extends BaseNiceDialog {

    private String title;
    private String content;
    private String negText;
    private String posText;
    /**
     * One listener serves both buttons. When it is set, neither button dismisses the dialog on its
     * own.
     */
    private ConfirmOrCancelDialogListener confirmOrCancelDialogListener;

    public static MessageDialogShareCar newInstance() {
        return new MessageDialogShareCar();
    }

    public MessageDialogShareCar setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialogShareCar setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDialogShareCar setNegText(String negText) {
        this.negText = negText;
        return this;
    }

    public MessageDialogShareCar setPosText(String posText) {
        this.posText = posText;
        return this;
    }

    public MessageDialogShareCar setConfirmOrCancelDialogListener(ConfirmOrCancelDialogListener listener) {
        this.confirmOrCancelDialogListener = listener;
        return this;
    }

    @Override
    protected int intLayoutId() {
        return R.layout.layout_dialog_confirm;
    }

    @Override
    protected void convertView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView tvNeg = view.findViewById(R.id.tv_neg);
        TextView tvPos = view.findViewById(R.id.tv_pos);
        // Example: negText "" keeps the layout's label, while "Quit" replaces it.
        if (!TextUtils.isEmpty(negText)) {
            tvNeg.setText(negText);
        }
        if (!TextUtils.isEmpty(posText)) {
            tvPos.setText(posText);
        }
        tvNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmOrCancelDialogListener != null) {
                    // Passing MessageDialogShareCar.this, not the anonymous click listener, gives
                    // the callback the dialog to dismiss.
                    confirmOrCancelDialogListener.onCancelButtonPressed(MessageDialogShareCar.this);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        tvPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmOrCancelDialogListener != null) {
                    confirmOrCancelDialogListener.onConfirmButtonPressed(MessageDialogShareCar.this);
                } else {
                    // Dismisses with state loss allowed, so a late click does not throw.
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
