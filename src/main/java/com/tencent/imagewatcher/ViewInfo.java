/*
 * Snapshot of a view's geometry for the open and close animations: outer rect, image rect, widget
 * rect, a centre point, rotation and scale type.
 */
package com.tencent.imagewatcher;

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

    public ViewInfo(RectF mRect, RectF mImgRect, RectF mWidgetRect, PointF mScreenCenter, float mDegrees, ImageView.ScaleType mScaleType) {
        // set copies the values into this object's own instances, so later changes to the caller's
        // rects do not alter the snapshot.
        this.mRect.set(mRect);
        this.mImgRect.set(mImgRect);
        this.mWidgetRect.set(mWidgetRect);
        this.mScaleType = mScaleType;
        this.mDegrees = mDegrees;
        this.mScreenCenter.set(mScreenCenter);
    }
}
