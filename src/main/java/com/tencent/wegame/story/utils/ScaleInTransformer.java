/*
 * Page transformer that shrinks pages as they move away from the centre, down to mMinScale (0.85
 * by default) once a page is a full width or more off. The pivot sits on the page's bottom edge
 * and slides horizontally with position.
 */
package com.tencent.wegame.story.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述：ScaleInTransformer 个性切换框架效果
 */
public class ScaleInTransformer extends BasePageTransformer {


    private float mMinScale = DEFAULT_MIN_SCALE;
    private static final float DEFAULT_MIN_SCALE = 0.85f;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float minScale, ViewPager.PageTransformer pageTransformer) {
        mMinScale = minScale;
        mPageTransformer = pageTransformer;
    }

    public ScaleInTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_SCALE, pageTransformer);
    }

    @Override
    public void pageTransform(View page, float position) {
        int pageWidth = page.getWidth();
        page.setPivotY(page.getHeight());
        page.setPivotX(pageWidth / 2);
        // Pages beyond one width off stay at minimum scale. They pivot on their right edge on the
        // left side and their left edge on the right side, matching the endpoints of the
        // interpolation below.
        if (position < -1) {
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // Left side, with minScale 0.85 at position -0.5: scale is 0.5*0.15+0.85 = 0.925,
                // and the pivot is at 0.75 of the width.
                float scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (0.5f * (1 - position)));
            } else {
                // Mirrors the left side. Position 0.5 also gives 0.925, with the pivot at 0.25 of
                // the width. Position 0 gives full size with the pivot at the centre.
                float scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else {
            page.setPivotX(0);
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
        }

    }
}
