/*
 * Reads and writes plain text on the system clipboard through a ClipboardManager fetched from the
 * given Context on each call. Reading returns an empty string rather than null when there is
 * nothing usable.
 */
package com.tencent.wegame.common.ui.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard_Ex {
    public static String getClipboardText(Context context) {
        String clipboardText = "";
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // Only the first item's text is taken. A missing clip, a clip with zero items or a
            // first item with no text all give "".
            CharSequence text = clipData == null || clipData.getItemCount() == 0 ? null : clipData.getItemAt(0).getText();
            clipboardText = text == null ? "" : text.toString();
        }
        return clipboardText;
    }

    public static void putClipboardText(Context context, CharSequence clipboardText) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", clipboardText);
        clipboardManager.setPrimaryClip(clipData);
    }
}
