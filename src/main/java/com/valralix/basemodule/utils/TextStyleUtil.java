/*
 * Builds styled SpannableString values for text views: foreground colour, absolute pixel size,
 * bold, underline and click handling, over the whole string or a start to end range. Every method
 * wraps its input in a fresh SpannableString. The overloads that take a SpannableString therefore
 * copy its existing spans, add one more and leave the argument untouched. This lets calls be
 * chained by feeding one result into the next. Colour arguments are resource ids, resolved through
 * the application's resources.
 */
package com.valralix.basemodule.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.valralix.basemodule.base.BaseApplication;

public class TextStyleUtil {
    /**
     * 改变字体颜色
     */
    public static SpannableString getColorSpan(String content, int resColor) {
        SpannableString msp = new SpannableString(content);
        // The colour is resolved once here, when the span is built, so later resource lookups do
        // not affect it.
        msp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(resColor)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 改变字体颜色
     */
    public static SpannableString getColorSpan(String content, int resColor, int start, int end) {
        SpannableString msp = new SpannableString(content);
        // start and end are character indexes with end exclusive. Values outside the text make
        // setSpan throw IndexOutOfBoundsException.
        msp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(resColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 改变字体颜色
     */
    public static SpannableString getColorSpan(SpannableString msp, int resColor, int start, int end) {
        SpannableString fmsp = new SpannableString(msp);
        fmsp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(resColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return fmsp;
    }

    /**
     * 改变字体大小
     */
    public static SpannableString getSizeSpan(String content, int pix, int start, int end) {
        SpannableString msp = new SpannableString(content);
        // pix is an absolute size in pixels and is not scaled by screen density.
        msp.setSpan(new AbsoluteSizeSpan(pix), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 改变字体大小
     */
    public static SpannableString getSizeSpan(String content, int pix) {
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new AbsoluteSizeSpan(pix), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Applies colour and size to the whole text as two separate spans.
     */
    public static SpannableString getSizeAndColorSpan(String content, int colorid, int pix) {
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(colorid)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(pix), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 字体风格
     */
    public static SpannableString getStyleSpan(SpannableString context, int start, int end) {
        SpannableString msp = new SpannableString(context);
        // Bold is the only style these helpers apply.
        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    public static SpannableString getStyleSpan(String context, int start, int end) {
        SpannableString msp = new SpannableString(context);
        msp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * 划线
     */
    public static SpannableString getLineSpan(String str, int start, int end) {
        SpannableString msp = new SpannableString(str);
        // Unlike the other helpers, the underline uses inclusive flags at both ends.
        msp.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return msp;
    }

    /**
     * 划线
     */
    public static SpannableString getLineSpan(SpannableString msp, int start, int end) {
        SpannableString fmsp = new SpannableString(msp);
        fmsp.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return fmsp;
    }

    /**
     * clickable
     */
    public static SpannableString getCLickSpan(SpannableString msp, int resId, int start, int end, View.OnClickListener listener) {
        SpannableString fmsp = new SpannableString(msp);
        // The click fires only if the text view uses a movement method such as LinkMovementMethod;
        // the span itself just forwards to the listener.
        fmsp.setSpan(new Clickable(listener, resId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return fmsp;
    }

    public static SpannableString getCLickSpan(String msp, int resId, int start, int end, View.OnClickListener listener) {
        SpannableString fmsp = new SpannableString(msp);
        fmsp.setSpan(new Clickable(listener, resId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return fmsp;
    }

    /**
     * 获取货币
     */
    public static SpannableString getDoubleMoneySpan(String msg, int size) {
        // Enlarges the last three characters; "12.50" gets ".50" sized, indexes 2 to 5. The string
        // needs at least three characters, or the range start goes negative and setSpan fails.
        return getSizeSpan(msg,size,msg.length()-3,msg.length());
    }


    /**
     * A ClickableSpan that forwards clicks to a listener, which may be null, and draws its range
     * in a fixed colour.
     */
    static class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;
        private int resColor;

        public Clickable(View.OnClickListener l, int resColor) {
            mListener = l;
            this.resColor = resColor;
        }

        @Override
        public void onClick(View v) {
            // With a null listener the span does nothing on click but is still coloured.
            if (mListener != null) mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the default link colour and underline are not applied. Only
            // this colour is set, and it is looked up again on every draw.
            ds.setColor(BaseApplication.getInstance().getResources().getColor(resColor));
        }
    }

}
