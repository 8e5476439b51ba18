/*
 * Stand-in for the company fork of pager2banner (com.to.aboomy.pager2banner.wegame), which no
 * registry serves: the dot indicator of a Banner, with the members the story feeds call.
 */
package com.to.aboomy.pager2banner.wegame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int indicatorColor = Color.GRAY;
    private int indicatorSelectorColor = Color.WHITE;
    private float indicatorRadius = 2.5f;
    private float indicatorSelectedRadius = 2.5f;
    private float indicatorSpacing = 4f;
    private int count;
    private int selected;
    private RelativeLayout.LayoutParams params;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        indicatorSelectorColor = color;
        invalidate();
        return this;
    }

    /** radius in dp */
    public void setIndicatorRadius(float radius) {
        indicatorRadius = radius;
        requestLayout();
    }

    public float getIndicatorRadius() {
        return indicatorRadius;
    }

    /** radius of the selected dot in dp */
    public void setIndicatorSelectedRadius(float radius) {
        indicatorSelectedRadius = radius;
        requestLayout();
    }

    public float getIndicatorSelectedRadius() {
        return indicatorSelectedRadius;
    }

    /** gap between dots in dp */
    public void setIndicatorSpacing(float spacing) {
        indicatorSpacing = spacing;
        requestLayout();
    }

    public float getIndicatorSpacing() {
        return indicatorSpacing;
    }

    public void setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
    }

    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return params;
    }

    void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    void setCurrentPosition(int position) {
        selected = position;
        invalidate();
    }

    private float maxRadius() {
        return Math.max(indicatorRadius, indicatorSelectedRadius) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = maxRadius();
        int width = count <= 1 ? 0 : (int) (count * 2 * r + (count - 1) * indicatorSpacing * density);
        setMeasuredDimension(width, count <= 1 ? 0 : (int) (2 * r));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = maxRadius();
        for (int i = 0; i < count; i++) {
            float cx = r + i * (2 * r + indicatorSpacing * density);
            boolean on = i == selected;
            paint.setColor(on ? indicatorSelectorColor : indicatorColor);
            canvas.drawCircle(cx, r, (on ? indicatorSelectedRadius : indicatorRadius) * density, paint);
        }
    }
}
