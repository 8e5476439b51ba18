/*
 * Snapshot of an image view's geometry, rotation and scale type, with the rects and center point
 * copied into its own objects so later changes to the inputs do not alter it.
 */
package com.tencent.wegame.common.share.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ViewInfo {
    RectF mRect = new RectF();
    RectF mImgRect = new RectF();
    RectF mWidgetRect = new RectF();
    PointF mScreenCenter = new PointF();
    ImageView.ScaleType mScaleType;
    float mDegrees;

    public ViewInfo(RectF rect, RectF imgRect, RectF widgetRect,
                     PointF pointF, float deg, ImageView.ScaleType type) {
        mRect.set(rect);
        mImgRect.set(imgRect);
        mWidgetRect.set(widgetRect);
        mScaleType = type;
        mDegrees = deg;
        mScreenCenter.set(pointF);
    }
}
