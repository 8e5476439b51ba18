/*
 * RelativeLayout that first records a provisional size from the incoming specs. It then asks
 * RatioViewHelper to turn that size into two EXACTLY specs, where one side is recomputed from the
 * other and the ratio. The children are measured with those specs. The heightFixed flag decides
 * which side is derived.
 */
package com.tencent.wegamex.components.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {
    private RatioViewHelper helper;

    public RatioRelativeLayout(Context context) {
        super(context);
        init(null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        helper = new RatioViewHelper(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This provisional size must be set first, because getMeasureSpecs reads getMeasuredWidth
        // and getMeasuredHeight from this view. getDefaultSize with 0 gives the spec size for
        // AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int[] measureSpecs = helper.getMeasureSpecs();

        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }

    public void setHeightWidthRatio(float ratio) {
        helper.setHeightWidthRatio(ratio);
        requestLayout();
    }

    public void setHeightFixed(boolean heightFixed) {
        // true keeps the measured height and derives the width from it; false keeps the width and
        // derives the height.
        helper.setHeightFixed(heightFixed);
        requestLayout();
    }
}
