/*
 * Builds the consent dialog in its constructor. The two link names are placed into
 * protocol_content, and each name's position is found with indexOf and turned into a main_color
 * clickable span that opens its URL. The agree button runs the caller's listener and then
 * dismisses the dialog.
 */
package com.xloan.xloanandroidwebhousing.widegt;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralronor.huashun.R;
import com.valralix.basemodule.base.BaseActivity;
import com.valralix.basemodule.utils.TextStyleUtil;

/**
 * 用户协议弹窗：两个协议链接在WebPageActivity中打开，同意按钮执行回调并关闭弹窗
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(final Context context, final String userProtocolUrl, final String privacyUrl,
                          final View.OnClickListener onAgreeListener) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_protocol);

        String user = context.getString(R.string.protocol_user);
        String privacy = context.getString(R.string.protocol_privacy);
        String content = context.getString(R.string.protocol_content, user, privacy);
        // indexOf finds the first occurrence, so if a link name also appears earlier in the text
        // the span lands there, and a name missing from the text gives -1 and a bad range.
        // Example: in "Read A and B" with user "A", userStart is 5 and the span covers 5 to 6.
        int userStart = content.indexOf(user);
        int privacyStart = content.indexOf(privacy);
        // The click handlers cast context to BaseActivity, so the dialog needs a BaseActivity
        // context or a tap throws ClassCastException.
        SpannableString text = TextStyleUtil.getCLickSpan(content, R.color.main_color, userStart,
                userStart + user.length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) context).showWebActivity(userProtocolUrl);
                    }
                });
        text = TextStyleUtil.getCLickSpan(text, R.color.main_color, privacyStart,
                privacyStart + privacy.length(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((BaseActivity) context).showWebActivity(privacyUrl);
                    }
                });
        TextView tvProtocol = findViewById(R.id.tv_protocol);
        tvProtocol.setText(text);
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs first, and the dialog then closes whatever the listener did.
                onAgreeListener.onClick(view);
                dismiss();
            }
        });
    }
}
