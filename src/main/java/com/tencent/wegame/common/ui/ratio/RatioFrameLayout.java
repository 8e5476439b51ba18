/*
 * A FrameLayout whose height is its width times a height/width ratio. The ratio is held in a
 * RatioViewImpl, which also reads it from XML attributes.
 */
package com.tencent.wegame.common.ui.ratio;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 高宽比例，实际按照高/宽 取值
 */
public class RatioFrameLayout extends FrameLayout {

    protected RatioViewImpl ratioViewImpl;

    public RatioFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(21)
    public RatioFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        ratioViewImpl = new RatioViewImpl(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with ratio 0.75 and a width of 400: a WRAP_CONTENT width measures normally and
        // then sets the height to 300 from the measured width. Any other width turns the height
        // into a 300 spec with the width spec's mode, so the children are measured against it too.
        // Without layout params no ratio is applied.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(getMeasuredWidth(), ratioViewImpl.ratioHeight());
            } else {
                int[] spec = ratioViewImpl.specFixHeight(widthMeasureSpec);
                super.onMeasure(spec[0], spec[1]);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public float getHeightWidthRatio() {
        return ratioViewImpl.getHeightWidthRatio();
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        ratioViewImpl.setHeightWidthRatio(heightWidthRatio);
        // A new layout is needed because the ratio is only read during onMeasure.
        requestLayout();
    }

}
