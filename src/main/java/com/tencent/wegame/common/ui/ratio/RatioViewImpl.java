/*
 * Computes ratio-based heights for a view from its width. The ratio starts at 1, or at the
 * heightWidthRatio value in the view's XML attributes when they are given.
 */
package com.tencent.wegame.common.ui.ratio;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wegame.common.R;

public class RatioViewImpl {
    private static final float DEFAULT__HEIGHT_WIDTH_RATIO = 1f;

    private final View view;

    private float heightWidthRatio = DEFAULT__HEIGHT_WIDTH_RATIO;

    public RatioViewImpl(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayout);
            heightWidthRatio = a.getFloat(R.styleable.SquareRelativeLayout_heightWidthRatio, DEFAULT__HEIGHT_WIDTH_RATIO);
            a.recycle();
        }
        specs = new int[2];
    }

    /**
     * The same array is reused by every specFixHeight call, so callers must read the result before
     * calling again.
     */
    private int[] specs;

    public int[] specFixHeight(int widthMeasureSpec) {
        int forcedHeight = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) * heightWidthRatio);
        specs[0] = widthMeasureSpec;
        // The height takes the width spec's mode, so an AT_MOST 400 width with ratio 0.5 gives an
        // AT_MOST 200 height.
        int heightMeasureMode = View.MeasureSpec.getMode(widthMeasureSpec);
        specs[1] = View.MeasureSpec.makeMeasureSpec(forcedHeight, heightMeasureMode);
        return specs;
    }

    /**
     * Uses the measured width, so the result is only valid after measuring. Example: a width of
     * 333 with ratio 0.5 gives 166.5, which rounds to 167.
     */
    public int ratioHeight() {
        return Math.round(view.getMeasuredWidth() * heightWidthRatio);
    }

    public float getHeightWidthRatio() {
        return heightWidthRatio;
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        this.heightWidthRatio = heightWidthRatio;
    }

}
