/*
 * Forwards copy and read calls unchanged to the utilcode library's ClipboardUtils of the same
 * name.
 */
package com.tencent.wgx.utils;

/**
 * Plain-text clipboard of the app.
 */
public class ClipboardUtils {

    public static void copyText(CharSequence text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }

    public static CharSequence getText() {
        return com.blankj.utilcode.util.ClipboardUtils.getText();
    }
}
