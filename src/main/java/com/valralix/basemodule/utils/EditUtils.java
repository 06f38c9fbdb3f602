/*
 * Toggles an EditText between editable and a read-only state in which focus is removed, so taps
 * reach the optional click listener instead of opening input.
 */
package com.valralix.basemodule.utils;

import android.view.View;
import android.widget.EditText;

public class EditUtils {

    public static void setCanNotEditAndClick(EditText editText, View.OnClickListener onClickListener) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(onClickListener);
    }

    /**
     * Any click listener set earlier stays attached.
     */
    public static void setCanEdit(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    public static void setCanNotEditNoClick(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnClickListener(null);
    }


}
