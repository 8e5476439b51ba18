/*
 * Forwards showSoftInput and its flags unchanged to the utilcode library's KeyboardUtils.
 */
package com.tencent.wgx.utils;

import android.view.View;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void showSoftInput(View view, int flags) {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(view, flags);
    }
}
