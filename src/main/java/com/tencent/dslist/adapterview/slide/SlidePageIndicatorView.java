/*
 * Draws one indicator icon per page in a single row, using the focus drawable for the current page
 * and the unfocus drawable for all others. The count, gap and both drawables come from XML
 * attributes or defaults. updateFocus later changes the count and focus, asking for a new layout
 * when the count changes and only a redraw when just the focus moves. The measured size always
 * equals the size of the row of icons, whatever the parent specs say.
 */
package com.tencent.dslist.adapterview.slide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.dslistframework.R;

public class SlidePageIndicatorView extends View {
    private static final int DEFAULT_DRAWABLE_GAP_IN_DP = 6;

    private int drawableCount;
    private int focusIdx;
    private int drawableGapInPX;

    private Drawable focusDrawable;
    private Drawable unfocusDrawable;

    public SlidePageIndicatorView(Context context) {
        super(context);
        init(context, null);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SlidePageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        drawableCount = 0;
        focusIdx = 0;
        // The default gap is converted first so that a drawableGap attribute can override it.
        drawableGapInPX = dp2px(context, DEFAULT_DRAWABLE_GAP_IN_DP);

        int focusDrawableId = R.drawable.slide_page_indicator_view_focus_icon;
        int unfocusDrawableId = R.drawable.slide_page_indicator_view_unfocus_icon;

        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidePageIndicatorView);
            drawableCount = typedArray.getInt(R.styleable.SlidePageIndicatorView_drawableCount, drawableCount);
            drawableGapInPX = typedArray.getDimensionPixelSize(R.styleable.SlidePageIndicatorView_drawableGap, drawableGapInPX);

            focusDrawableId = typedArray.getResourceId(R.styleable.SlidePageIndicatorView_focusIndicatorDrawable, focusDrawableId);
            unfocusDrawableId = typedArray.getResourceId(R.styleable.SlidePageIndicatorView_unfocusIndicatorDrawable, unfocusDrawableId);

            typedArray.recycle();
        }

        focusDrawable = getResources().getDrawable(focusDrawableId);
        // Bounds are fixed once at the intrinsic size; onDraw places each icon by moving the
        // canvas.
        focusDrawable.setBounds(0, 0, focusDrawable.getIntrinsicWidth(), focusDrawable.getIntrinsicHeight());

        unfocusDrawable = getResources().getDrawable(unfocusDrawableId);
        unfocusDrawable.setBounds(0, 0, unfocusDrawable.getIntrinsicWidth(), unfocusDrawable.getIntrinsicHeight());
    }

    private static int dp2px(Context context, float dpVal) {
        // Rounds half up; 6 dp at density 2.75 gives 16.5 + 0.5, which truncates to 17 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width counts one focused icon plus count - 1 unfocused icons and gaps; with 3 icons,
        // focus width 10, unfocus width 8 and a gap of 6, it is 10 + 2 * (8 + 6) = 38.
        int width = drawableCount <= 0 ? 0 : focusDrawable.getIntrinsicWidth() + (drawableCount - 1) * (unfocusDrawable.getIntrinsicWidth() + drawableGapInPX);
        // The height is the taller of the two drawables, so either one fits when centered.
        int height = Math.max(focusDrawable.getIntrinsicHeight(), unfocusDrawable.getIntrinsicHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page draws nothing, although its width was still measured.
        if (drawableCount <= 1) {
            return;
        }

        int horzOffset = 0;
        for (int i = 0; i < drawableCount; ++i) {
            canvas.save();

            Drawable drawable = (i == focusIdx ? focusDrawable : unfocusDrawable);
            // Centers each icon vertically; save and restore undo the move, so horzOffset always
            // counts from the left edge.
            canvas.translate(horzOffset, (getHeight() - drawable.getIntrinsicHeight()) / 2.0f);
            drawable.draw(canvas);
            horzOffset += drawable.getIntrinsicWidth();
            horzOffset += drawableGapInPX;

            canvas.restore();
        }
    }

    /**
     * Clamps the input: a negative count becomes 0, and an index outside 0 to count - 1 becomes 0,
     * so (3, 5) focuses icon 0. A count change needs a new layout because the width depends on it;
     * an index change only needs a redraw.
     */
    public void updateFocus(int count, int idx) {
        if (count < 0) {
            count = 0;
        }
        if (idx < 0) {
            idx = 0;
        }
        if (idx >= count) {
            idx = 0;
        }

        boolean countChanged = (drawableCount != count);
        boolean idxChanged = (focusIdx != idx);
        if (countChanged || idxChanged) {
            drawableCount = count;
            focusIdx = idx;
            if (countChanged) {
                requestLayout();
            } else {
                invalidate();
            }
        }
    }
}
