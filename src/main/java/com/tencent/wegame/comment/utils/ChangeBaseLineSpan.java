/*
 * Raises spanned text by a dp distance converted to pixels once in the constructor; both paint
 * hooks subtract it from baselineShift, without the superclass's subscript shift, so measured and
 * drawn positions agree.
 */
package com.tencent.wegame.comment.utils;

import android.text.TextPaint;
import android.text.style.SubscriptSpan;

import com.blankj.utilcode.util.SizeUtils;

public class ChangeBaseLineSpan extends SubscriptSpan {

    private final int changeLine;

    public ChangeBaseLineSpan(int d) {
        changeLine = SizeUtils.dp2px(d);
    }

    @Override
    public void updateDrawState(TextPaint textpaint) {
        textpaint.baselineShift = textpaint.baselineShift - changeLine;
    }

    @Override
    public void updateMeasureState(TextPaint textpaint) {
        textpaint.baselineShift = textpaint.baselineShift - changeLine;
    }

}
