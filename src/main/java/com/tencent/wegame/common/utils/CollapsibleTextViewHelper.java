package com.tencent.wegame.common.utils;

import android.widget.TextView;

/**
 * The collapsible text helper under the name the comment views import: the comment library's
 * CollapsibleTextViewHelper.
 */
public class CollapsibleTextViewHelper extends com.tencent.wegame.comment.utils.CollapsibleTextViewHelper {

    public CollapsibleTextViewHelper(TextView desc, TextView descOp, int maxLine, boolean needShrinkup) {
        super(desc, descOp, maxLine, needShrinkup);
    }
}
