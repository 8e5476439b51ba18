/*
 * Holds a height:width ratio and a heightFixed flag, both read from the RatioView styleable
 * attributes or defaulted to 1 and false, and turns them into sizes and measure specs for the view
 * it was built with. getMeasureSpecs works from the view's current measured size and returns a new
 * array each time. specFixHeight works from an incoming width spec and returns one shared array
 * that is overwritten on every call. ratioHeight derives a height from the view's already measured
 * width.
 */
package com.tencent.wegamex.components.ratio;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.wegamex.components.R;

public class RatioViewHelper {
    /**
     * 默认是否保持HeightWidthRatio高度比例不变
     */
    private static final boolean DEFAULT_HEIGHT_FIXED = false;
    /**
     * Height : Width 默认的高宽比
     */
    private static final float DEFAULT_HEIGHT_WIDTH_RATIO = 1F;
    private static final float DEFAULT__HEIGHT_WIDTH_RATIO = 1F;
    private float heightWidthRatio = DEFAULT__HEIGHT_WIDTH_RATIO;
    private boolean heightFixed;
    private final View view;
    /**
     * Shared result of specFixHeight, so a caller must read both entries before calling it again.
     */
    private int[] specs;

    public RatioViewHelper(View view, AttributeSet attrs) {
        this.view = view;
        boolean heightFixed;
        float ratio = DEFAULT_HEIGHT_WIDTH_RATIO;
        // 获取自定义属性值
        if (attrs != null) {
            TypedArray a =
                    view.getContext().obtainStyledAttributes(attrs, R.styleable.RatioView);
            ratio = a.getFloat(R.styleable.RatioView_heightWidthRatio, DEFAULT_HEIGHT_WIDTH_RATIO);
            heightFixed = a.getBoolean(R.styleable.RatioView_heightFixed, DEFAULT_HEIGHT_FIXED);
            // The TypedArray is recycled once both values are read and is not touched afterwards.
            a.recycle();
        } else {
            heightFixed = DEFAULT_HEIGHT_FIXED;
        }

        this.heightWidthRatio = ratio;
        this.heightFixed = heightFixed;
        specs = new int[2];
    }

    public int[] getMeasureSpecs() {
        int w = view.getMeasuredWidth();
        int ws = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int h = view.getMeasuredHeight();
        int hs = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);

        // Example with a measured size of 200x100 and ratio 0.5: heightFixed gives a width of 100
        // / 0.5 = 200, otherwise the height is 200 * 0.5 = 100. The int casts truncate rather than
        // round.
        if (heightFixed) {
            //高度一定的情况，调整宽度
            ws = View.MeasureSpec.makeMeasureSpec((int) (h / heightWidthRatio), View.MeasureSpec.EXACTLY);
        } else {
            //调整高度
            hs = View.MeasureSpec.makeMeasureSpec((int) (w * heightWidthRatio), View.MeasureSpec.EXACTLY);
        }
        return new int[]{ws, hs};
    }

    public boolean isHeightFixed() {
        return heightFixed;
    }

    /**
     * Neither this nor the two setters below triggers a layout, so the owning view must request
     * one itself.
     */
    public void setParam(float heightWidthRatio, boolean fixHeight) {
        this.heightWidthRatio = heightWidthRatio;
        this.heightFixed = fixHeight;
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        setParam(heightWidthRatio, heightFixed);
    }

    public void setHeightFixed(boolean heightFixed) {
        setParam(heightWidthRatio, heightFixed);
    }

    /**
     * 按宽度和高宽比计算高度的Spec，宽度Spec保持不变
     */
    public int[] specFixHeight(int widthMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        // Rounded, unlike getMeasureSpecs, which truncates: a width of 301 with ratio 0.5 gives
        // 151 here.
        int h = Math.round(w * heightWidthRatio);
        specs[0] = widthMeasureSpec;
        // The height copies the width spec's mode, so an UNSPECIFIED width of size 0 yields an
        // UNSPECIFIED height of 0.
        specs[1] = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.getMode(widthMeasureSpec));
        return specs;
    }

    public int ratioHeight() {
        return Math.round(view.getMeasuredWidth() * heightWidthRatio);
    }

    public float getHeightWidthRatio() {
        return heightWidthRatio;
    }
}
