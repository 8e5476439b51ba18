/*
 * Runs the optional delegate transformer first, then the subclass's transformPageView, so both
 * effects apply to each page.
 */
package com.tencent.wegame.story.vviewpage;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    /**
     * Left null when no delegate is used.
     */
    protected ViewPager.PageTransformer delegate = null;

    @Override
    @TargetApi(11)
    public void transformPage(View view, float position) {
        if (delegate != null) {
            delegate.transformPage(view, position);
        }
        transformPageView(view, position);
    }

    protected abstract void transformPageView(View view, float position);

}
