/*
 * Stand-in for the company fork of pager2banner (com.to.aboomy.pager2banner.wegame), which no
 * registry serves: only the members the story feeds call. A ViewPager2 that can auto-play, wrap
 * around at the end, show neighbouring pages beside the current one, and drive an IndicatorView.
 */
package com.to.aboomy.pager2banner.wegame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {

    private static final long AUTO_PLAY_INTERVAL = 3000L;

    private final ViewPager2 viewPager;
    private boolean needSlideCycle = true;
    private boolean autoPlay = true;
    private IndicatorView indicator;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
            if (autoPlay && adapter != null && adapter.getItemCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getItemCount()) {
                    next = needSlideCycle ? 0 : viewPager.getCurrentItem();
                }
                viewPager.setCurrentItem(next, next != 0);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrentPosition(position);
                }
            }
        });
    }

    public Banner setNeedSlideCycle(boolean needSlideCycle) {
        this.needSlideCycle = needSlideCycle;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartAutoPlay();
        return this;
    }

    /**
     * Shows tlWidth of the previous page and brWidth of the next one beside the current page, with
     * pageMargin between pages.
     */
    public Banner setPageMargin(int tlWidth, int brWidth, int pageMargin) {
        RecyclerView inner = (RecyclerView) viewPager.getChildAt(0);
        inner.setPadding(tlWidth + pageMargin, 0, brWidth + pageMargin, 0);
        inner.setClipToPadding(false);
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner setIndicator(IndicatorView indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        addView(indicator, indicator.getParams());
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onCountChanged(adapter.getItemCount());
            }
        });
        onCountChanged(adapter.getItemCount());
        return this;
    }

    private void onCountChanged(int count) {
        if (indicator != null) {
            indicator.setCount(count);
            indicator.setCurrentPosition(viewPager.getCurrentItem());
        }
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (autoPlay) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
