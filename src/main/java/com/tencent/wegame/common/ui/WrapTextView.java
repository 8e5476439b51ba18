/*
 * Draws a text view's content itself, wrapping each newline-separated block character by character
 * to the measured width. onMeasure must run first: it sets the height to the line count (capped at
 * maxLines) times the text size plus the extra spacing between lines. It also fills drawTextLines
 * with the wrapped pieces. onDraw then paints those pieces at fixed line steps from the left edge,
 * tinting them with the current state's text color.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自绘文字的TextView
 */

public class WrapTextView extends AppCompatTextView {

    /**
     * Lines produced by the last onMeasure pass; rebuilt each time and read by onDraw, never more
     * than the capped line count.
     */
    private List<String> drawTextLines = new ArrayList<String>();
    /**
     * Reused buffer for per-character widths, replaced by a larger array only when a block is
     * longer than it.
     */
    float textWidths[] = new float[10000];

    public WrapTextView(Context context) {
        this(context, null);
    }
    public WrapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public WrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        Paint paint = getPaint();
        // Uses the superclass's own layout line count, so the custom wrapping below may yield
        // fewer lines but is cut off at this number.
        int lineNum = Math.min(getLineCount(), getMaxLines());
        // For example, 3 lines at text size 30 with 5 extra spacing gives 30*3 + 5*2 = 100; gaps
        // count only between lines.
        int h = (int) (paint.getTextSize() * lineNum + getLineSpacingExtra() * (lineNum - 1));
        setMeasuredDimension(getMeasuredWidth(), h);
        drawTextLines.clear();

        final String[] blocks = getText().toString().split("\n");
        for (int k = 0; k < blocks.length; k++) {
            if(k >= lineNum) break;
            // A single block can wrap into several lines, so this guard stops once the total
            // reaches the cap, not just the block count.
            if(drawTextLines.size() >= lineNum) break;
            String text = blocks[k];
            int N = text.length();
            if (textWidths.length < N) {
                textWidths = new float[N];
            }
            paint.getTextWidths(text, 0, N, textWidths);
            float width = 0;
            int start = 0;
            for (int i = 0; i < N; i++) {
                if(drawTextLines.size() >= lineNum) break;
                width += textWidths[i];
                // Greedy wrap: with width 100 and 30-wide chars, the sum hits 120 at index 3, so
                // chars 0..2 form a line and index 3 starts the next.
                if (width > measuredWidth) {
                    drawTextLines.add(blocks[k].substring(start, i));
                    start = i;
                    // measure the overflowing char again as the start of the next line
                    i--;
                    width = 0;
                } else if (i == N - 1) {
                    drawTextLines.add(blocks[k].substring(start, i + 1));
                    break;
                }
            }
        }
    }

    private PorterDuffColorFilter textColorfilter = null;
    private int textColorInt = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw until onMeasure has produced lines.
        if(drawTextLines.size() == 0) return;
        try {
            Paint paint = getPaint();
            ColorStateList textColors = getTextColors();
            int textColor = textColors.getColorForState(getDrawableState(), 0);

            // The filter is rebuilt only when the state color changes, so repeated draws in the
            // same state reuse it.
            if (textColorfilter == null || textColorInt != textColor) {
                textColorfilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                paint.setColorFilter(textColorfilter);
                textColorInt = textColor;
            }

            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the font's top-to-bottom box inside a slot one text size tall, then shifts
            // by -top to get the baseline within that slot.
            int baseline = ((int)paint.getTextSize() - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
            for (int i = 0; i < drawTextLines.size(); i++) {
                // The step is truncated before multiplying, so text size 30 with 5.5 spacing steps
                // 35 per line, not 35.5.
                int y = baseline + (int) (getLineSpacingExtra() + paint.getTextSize()) * i;
                canvas.drawText(drawTextLines.get(i), 0, y, paint);
            }

        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }
}
