/*
 * FrameLayout whose height follows its width times a height:width ratio held in a RatioViewHelper,
 * which each constructor builds from the XML attributes, or from defaults when attrs is null. When
 * measuring with a wrap_content width, the frame is measured normally and then its height is
 * replaced by one derived from the measured width. For any other width, a height spec is derived
 * from the width spec before the normal FrameLayout measure. The setters hand new values to the
 * helper and request a new layout.
 */
package com.tencent.wegamex.components.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RatioFrameLayout extends FrameLayout{
    protected RatioViewHelper ratioViewHelper;

    public RatioFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        ratioViewHelper = new RatioViewHelper(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no layout params the ratio is not applied at all, and the frame measures as a plain
        // FrameLayout.
        if (params == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int modifyHeight = ratioViewHelper.ratioHeight();
            // 宽度按内容测量后，高度按比例重新计算
            setMeasuredDimension(getMeasuredWidth(), modifyHeight);
        } else {
            // Example: a width spec of EXACTLY 300 with ratio 0.5 gives a height spec of EXACTLY
            // 150, because the height reuses the width spec's mode.
            int[] specs = ratioViewHelper.specFixHeight(widthMeasureSpec);
            super.onMeasure(specs[0], specs[1]);
        }

    }

    public void setHeightWidthRatio(float ratio) {
        ratioViewHelper.setHeightWidthRatio(ratio);
        // requestLayout is needed because the new ratio only takes effect in the next onMeasure.
        requestLayout();
    }

    public void setHeightFixed(boolean heightFixed) {
        ratioViewHelper.setHeightFixed(heightFixed);
        requestLayout();
    }
}
