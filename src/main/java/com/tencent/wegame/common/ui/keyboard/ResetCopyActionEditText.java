/*
 * An EditText that, just before a paste from its context menu, removes one trailing slash from the
 * clipboard text. It writes the shortened text back to the clipboard, so the change remains after
 * the paste.
 */
package com.tencent.wegame.common.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ResetCopyActionEditText extends EditText {

    public ResetCopyActionEditText(Context context) {
        super(context);
    }

    public ResetCopyActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetCopyActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            String copyValue = Clipboard_Ex.getClipboardText(getContext());
            // Example: "abc//" becomes "abc/", because only one character is cut per paste.
            if (copyValue != null && copyValue.endsWith("/")) {
                Clipboard_Ex.putClipboardText(getContext(), copyValue.subSequence(0, copyValue.length() - 1));
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
