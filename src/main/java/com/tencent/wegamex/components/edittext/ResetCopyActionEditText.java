/*
 * An EditText that, before a context-menu paste, strips one trailing slash from the clipboard text
 * and writes the shortened text back to the clipboard. So "a/b/" becomes "a/b", while "x//"
 * becomes "x/", both in the paste and on the clipboard.
 */
package com.tencent.wegamex.components.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tencent.wgx.utils.ClipboardUtils;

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

    public ResetCopyActionEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // do something before在粘贴的时候，做一些处理
            // 首先从剪贴板中获取需要修改的/粘贴的文本
            CharSequence content = ClipboardUtils.getText();
            if (content != null && content.toString().endsWith("/")) {
                // 如果文本以"/"结尾，则去掉这个结尾的"/"，再进行粘贴
                ClipboardUtils.copyText(content.subSequence(0, content.length()- 1));
            }
        }
        // EditText then handles every item as usual, so a paste reads the rewritten clipboard.
        return super.onTextContextMenuItem(id);
    }
}
