/*
 * Shrinks each ViewPager page by 0.13 per page of distance from position 1.27, never below 0.87.
 * At 1.27 the scale is 1; at 0.27 or 2.27 it hits the floor.
 */
package com.tencent.wegame.story.evaluation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float SCALE = 0.87f;

    public void transformPage(View view, float position) {
        position -= 1.27f;

        float scale = 1 - Math.abs(0.13f * position);
        scale = scale < SCALE ? SCALE : scale;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
