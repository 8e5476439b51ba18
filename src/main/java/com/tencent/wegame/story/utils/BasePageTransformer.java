/*
 * Base page transformer that first runs an optional nested transformer, then the subclass's own
 * pageTransform with the same view and position. As a result, properties the subclass sets
 * override any the nested transformer set.
 */
package com.tencent.wegame.story.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述：PageTransformer基本类,所有自定义动画需要继承此方法，
 * 设置的动画交给mPageTransformer.transformPage(view, position)处理
 * <p>
 * 支持嵌套PageTransformer动画
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer mPageTransformer = null;
    public static final float DEFAULT_CENTER = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (null != mPageTransformer) {
            // 通过组合模式，嵌套其他 PageTransformer 样式
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);

    }

    protected abstract void pageTransform(View view, float position);
}
