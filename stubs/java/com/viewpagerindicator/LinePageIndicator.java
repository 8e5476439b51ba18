// Stand-in (see PageIndicator): one short line per page, the current one highlighted.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LinePageIndicator extends View implements PageIndicator, Pager.Callback {

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private Pager pager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        unselectedPaint.setColor(0x88FFFFFF);
        unselectedPaint.setStrokeWidth(2 * density);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(2 * density);
    }

    @Override
    public void setViewPager(androidx.viewpager.widget.ViewPager view) {
        // No adapter check here, unlike ViewPagerIndicator, which throws IllegalStateException
        // when the ViewPager has no adapter; binding again adds one more page listener and does
        // not detach the previously bound pager.
        pager = Pager.of(view, this);
        currentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(android.support.v4.view.ViewPager view) {
        pager = Pager.of(view, this);
        currentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Before setViewPager this fails with a NullPointerException, where ViewPagerIndicator
        // throws IllegalStateException.
        pager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        pager.extraListeners.add(listener);
    }

    @Override
    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        pager.extraListeners.add(listener);
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pager == null ? 0 : pager.getCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : unselectedPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
