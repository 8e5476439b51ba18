/*
 * Measures a RelativeLayout through a RatioViewHelper built from the view's XML attributes. On
 * each measure pass the helper supplies replacement width and height specs, and RelativeLayout
 * lays out its children against those. The three setters pass a height-to-width ratio and a
 * height-fixed flag to the helper, then request a fresh layout so the next pass uses them.
 */
package com.tencent.dslist.adapterview.slide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.wegamex.components.ratio.RatioViewHelper;

public class RatioRelativeLayout extends RelativeLayout {

    private RatioViewHelper ratioHelper;

    public RatioRelativeLayout(Context context) {
        super(context);
        initHelper(context, null);
    }

    public RatioRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public RatioRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper(context, attrs);
    }

    /**
     * The helper gets this view and the attribute set, which is null for views built with the
     * one-argument constructor.
     */
    private void initHelper(Context context, AttributeSet attributeSet) {
        this.ratioHelper = new RatioViewHelper(this, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A provisional measured size from the parent's specs is recorded before the helper is
        // asked for specs; super.onMeasure overwrites it.
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int[] params = this.ratioHelper.getMeasureSpecs();
        // Index 0 is passed as the width spec and index 1 as the height spec.
        super.onMeasure(params[0], params[1]);

    }

    public float getHeightWidthRatio() {
        return ratioHelper.getHeightWidthRatio();
    }

    public void setParam(float heightWidthRatio, boolean heightFixed) {
        this.ratioHelper.setParam(heightWidthRatio, heightFixed);
        this.requestLayout();
    }

    public void setHeightWidthRatio(float heightWidthRatio) {
        this.ratioHelper.setHeightWidthRatio(heightWidthRatio);
        this.requestLayout();
    }

    public void setHeightFixed(boolean heightFixed) {
        this.ratioHelper.setHeightFixed(heightFixed);
        this.requestLayout();
    }

}
