/*
 * Draws a row of equally sized dot bitmaps, one per page: the focused page uses the focus bitmap
 * and the rest use the unfocus bitmap. updateFocus sets the count and the current index; a count
 * change re-measures, while a focus change only redraws. Both bitmaps come from attributes or
 * default drawables, and the focus bitmap's size sets every slot.
 */
package com.tencent.wegamex.components.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wegamex.components.R;

/**
 * 只支持元素大小一致的指示器
 */
public class PointIndicator extends View {

    private Bitmap focusDrawable;
    private Bitmap unfocusDrawable;
    /**
     * Per indicator. Inflation with indicator_margin sets it for this indicator only.
     */
    private float itemPadding = 3;

    private int focus;
    private int total;

    public PointIndicator(Context context) {
        super(context);
        init(null);
    }

    public PointIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PointIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int focusDrawableId = R.drawable.news_slideshow_focus;
        int unfocusDrawableId = R.drawable.news_slideshow;
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.PointIndicator, 0, 0);
            focusDrawableId = typedArray.getResourceId(R.styleable.PointIndicator_focusDrawable,
                    R.drawable.news_slideshow_focus);
            unfocusDrawableId = typedArray.getResourceId(R.styleable.PointIndicator_unfocusDrawable,
                    R.drawable.news_slideshow);
            // getDimension returns pixels, and without the attribute the default of 3 pixels
            // stays.
            itemPadding =
                    typedArray.getDimension(R.styleable.PointIndicator_indicator_margin, itemPadding);
            typedArray.recycle();
        }
        Resources resources = getResources();
        focusDrawable = BitmapFactory.decodeResource(resources, focusDrawableId);
        unfocusDrawable = BitmapFactory.decodeResource(resources, unfocusDrawableId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, and the width is the dots plus the gaps between them. For
        // example, 3 dots of 10 px with 3 px padding give 3*10 + 2*3 = 36. A total of 0 gives -3,
        // which is clamped to 0.
        setMeasuredDimension(Math.max(0, Math.round(total * focusDrawable.getWidth() + (total - 1) * itemPadding)),
                focusDrawable.getHeight());
    }

    public void updateFocus(int total, int focus) {
        // An out-of-range focus falls back to the first dot, so updateFocus(3, 5) selects index 0.
        if (focus >= total) {
            focus = 0;
        }
        boolean re = this.total != total;
        if (re || this.focus != focus) {
            this.total = total;
            this.focus = focus;
            if (re) {
                requestLayout();
                return;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single dot or none is not drawn, though the view still measures room for one dot.
        if (total <= 1) {
            return;
        }
        Bitmap drawable;
        int top;
        int offsetX = 0;
        int barHeight = focusDrawable.getHeight();
        int barWidth = focusDrawable.getWidth();
        // Dots are centered vertically within the view's height.
        top = (getHeight() - barHeight) / 2;
        float left;
        for (int i = 0; i < total; i++) {
            drawable = i == focus ? focusDrawable : unfocusDrawable;
            left = offsetX;
            canvas.drawBitmap(drawable, left, top, null);
            // The next x is truncated to an int at each step. With 3.5 padding and 10 px dots, x
            // runs 0, 13, 26 rather than 0, 13.5, 27.
            offsetX = (int) (left + (barWidth + itemPadding));
        }
    }

}
