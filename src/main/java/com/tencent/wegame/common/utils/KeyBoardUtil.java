/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager.
 */
package com.tencent.wegame.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <p>
 * describe:软键盘工具类
 * </p>
 */
public class KeyBoardUtil {
    public static void showKeyBoard(EditText editText,Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may ignore it unless the field has
        // focus.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeyBoard(EditText editText,Context context) {
        // Only the context is null-checked here, so editText must be non-null.
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
