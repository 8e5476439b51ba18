/*
 * Copies plain text to the system clipboard and picks the API by platform level: the clip-data
 * API, which carries a label, or the older clipboard manager, which takes text only. Both public
 * entry points end in the same version branch.
 */
package com.tencent.bible.utils;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;

public class ClipboardUtils {
    public static void savePlainTextToClipboard(Context context, CharSequence text) {
        // Uses a fixed label when the caller gives none. The label is only passed on to the newer
        // API.
        savePlainTextToClipboard(context , text , "ClipboardUtils.savePlainTextToClipboard");
    }

    public static void savePlainTextToClipboard(Context context, CharSequence text, CharSequence label) {
        // On API 11 and later the text is stored as a labelled plain-text clip. Below that, the
        // label is dropped and only the text is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            savePlainTextToClipboard_New(context, text, label);
        } else {
            savePlainTextToClipboard_Old(context, text);
        }
    }

    @TargetApi(11)
    private static void savePlainTextToClipboard_New(Context context, CharSequence text, CharSequence label) {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    @SuppressWarnings("deprecation")
    private static void savePlainTextToClipboard_Old(Context context, CharSequence text) {
        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }
}
