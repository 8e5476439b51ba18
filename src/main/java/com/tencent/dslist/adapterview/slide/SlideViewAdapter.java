/*
 * Shows a ViewPager banner whose pages are items built by an ItemBuilder, and slides it to the
 * next page after a fixed hold time. setData turns payloads into items kept in a list that is
 * shared with the page adapter. convert binds that list to the ViewPager, wires a page-change
 * listener and touch callbacks, and starts the timer. The timer is a Runnable posted on the
 * ViewPager, and each page selection posts it again, so sliding goes on as a chain of single
 * delayed posts. A touch or pause() blocks restarts until the gesture ends or resume() is called,
 * and auto-sliding is set up only when there is more than one real page.
 */
package com.tencent.dslist.adapterview.slide;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.tencent.dslist.base.BaseItem;
import com.tencent.dslist.base.ViewHolder;
import com.tencent.dslist.core.ItemBuilder;
import com.tencent.dslist.core.SimpleItemBuilder;
import com.tencent.dslist.core.ViewAdapter;
import com.tencent.dslistframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的ViewPager横幅控件
 */
public class SlideViewAdapter extends ViewAdapter {
    private static final String TAG = "SlideViewAdapter";

    /**
     * Timer that moves the bound ViewPager forward by one page. run() never posts itself again, so
     * continued sliding depends on onPageSelected calling restartTimerIfCan.
     */
    static private class AutoSlideRunnable implements Runnable {
        private ViewPager viewPager;

        /**
         * Delay between a restart and the next slide, passed straight to postDelayed.
         */
        private final long singlePageHoldDurationInMS;

        /**
         * True between a consumed DOWN and its UP or CANCEL; while it is set, restartTimerIfCan
         * does nothing.
         */
        private boolean beingTouched;
        private boolean paused; // 此页面已经从前台切换到后台了

        public AutoSlideRunnable(long singlePageHoldDurationInMS) {
            this.singlePageHoldDurationInMS = singlePageHoldDurationInMS;
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void run() {
            // Null until convert binds a ViewPager, so a run before binding is ignored.
            if (viewPager == null) {
                return;
            }
            // Always requests the current item plus one with smooth scrolling; for example, at
            // item 5 it asks for item 6, and the resulting onPageSelected schedules the next
            // slide.
            int nextPosition = viewPager.getCurrentItem() + 1;
            Log.v(TAG, String.format("[onTimer] about to slide to next page-%s smoothly", nextPosition));
            viewPager.setCurrentItem(nextPosition, true);
        }

        public void setBeingTouched(boolean beingTouched) {
            this.beingTouched = beingTouched;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        /**
         * Posts the runnable again only when a ViewPager is bound, no touch is in progress and the
         * page is not paused; otherwise any pending post is left as it is.
         */
        public void restartTimerIfCan(String reason) {
            if (viewPager == null) { // 未绑定ViewPager前, 不启动定时器
                return;
            }
            if (beingTouched) {
                Log.v(TAG, "[restartTimerIfCan] can not restart timer because being touched");
                return;
            }
            if (paused) {
                Log.v(TAG, "[restartTimerIfCan] can not restart timer because paused");
                return;
            }
            Log.v(TAG, String.format("[restartTimerIfCan] about to restart timer because %s", reason));

            // Removing first keeps at most one pending post of this runnable, so repeated restarts
            // reset the countdown instead of stacking slides.
            viewPager.removeCallbacks(this);
            viewPager.postDelayed(this, singlePageHoldDurationInMS);
        }

        public void stopTimer(String reason) {
            if (viewPager == null) {
                return;
            }
            Log.v(TAG, String.format("[stopTimer] about to stop timer because %s", reason));
            viewPager.removeCallbacks(this);
        }
    }

    /**
     * The same list instance is handed to the page adapter in the constructor and again through
     * setItems in convert.
     */
    private final List<BaseItem> items = new ArrayList<>();
    private final ItemBuilder itemBuilder;
    private final Bundle extras;


    private final SlidePageAdapter<BaseItem> pagerAdapter;
    private final AutoSlideRunnable autoSlideRunnable;

    public SlideViewAdapter(Context context,
                            int layoutId,
                            ItemBuilder itemBuilder,
                            Bundle extras,
                            long singlePageHoldDurationInMS) {
        super(context, layoutId);

        this.itemBuilder = itemBuilder;
        this.extras = extras;

        // The page adapter receives the builder's view-type count so it can cover every item type
        // the builder produces.
        pagerAdapter = new SlidePageAdapter<>(context, items, itemBuilder.getViewTypeCount());
        autoSlideRunnable = new AutoSlideRunnable(singlePageHoldDurationInMS);
    }

    public SlideViewAdapter(Context context,
                            ItemBuilder itemBuilder,
                            Bundle extras,
                            long singlePageHoldDurationInMS) {
        this(context,
                R.layout.layout_slide_view_pager,
                itemBuilder,
                extras,
                singlePageHoldDurationInMS);
    }

    public SlideViewAdapter(Context context,
                            int layoutId,
                            Class<? extends BaseItem> clazz,
                            Bundle extras,
                            long singlePageHoldDurationInMS) {
        this(context,
                layoutId,
                SimpleItemBuilder.create(clazz),
                extras,
                singlePageHoldDurationInMS);
    }

    public SlideViewAdapter(Context context,
                            Class<? extends BaseItem> clazz,
                            Bundle extras,
                            long singlePageHoldDurationInMS) {
        this(context,
                R.layout.layout_slide_view_pager,
                SimpleItemBuilder.create(clazz),
                extras,
                singlePageHoldDurationInMS);
    }


    public <ITEM> void setData(List<ITEM> payloads) {
        // Old items are dropped before building, so a null result from the builder leaves the list
        // empty and canShow() false.
        items.clear();

        List<BaseItem> newItems = itemBuilder.buildItems(context, extras, payloads);
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataChanged();
    }

    /**
     * 子View是否有内容
     */
    public boolean canShow() {
        return !items.isEmpty();
    }


    @Override
    protected void convert(ViewHolder vh, boolean isDirty) {
        ViewPager viewPager = vh.getView(R.id._slide_viewpager_view_);
        TouchAwareFrameLayout containerView = (TouchAwareFrameLayout) vh.getConvertView();
        ViewGroup innerContainerView = vh.getView(R.id._slide_inner_container_view_);
        // With no items the inner container is GONE, which hides the pager inside it.
        innerContainerView.setVisibility(canShow() ? View.VISIBLE : View.GONE);
        SlidePageIndicatorView pagerIndicatorView = vh.getView(R.id._slide_pager_indicator_view_);
        // The indicator starts at index 0 for the current item count; later selections update it
        // from onPageSelected.
        pagerIndicatorView.updateFocus(items.size(), 0);

        // 先移出ViewPager, 设置好Adapter后再放回原位
        innerContainerView.removeView(viewPager);

        pagerAdapter.setItems(items);

        viewPager.setAdapter(pagerAdapter);
        // Jumps to the adapter's start position without animation, so rebinding shows no scroll.
        viewPager.setCurrentItem(pagerAdapter.getStartPosition(), false);
        // Index 0 puts the pager back as the first child, drawn beneath its siblings.
        innerContainerView.addView(viewPager, 0);

        // Binding here is what lets the timer methods act; before it they all return early.
        autoSlideRunnable.setViewPager(viewPager);

        // 先移除可能的 旧的 OnPageChangeListener
        Object tag = viewPager.getTag(R.id._slide_on_page_change_listener_);
        // convert can run again on the same view, and without removing the listener stored in the
        // tag, listeners would accumulate across rebinds.
        if (tag instanceof ViewPager.OnPageChangeListener) {
            viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) tag);
            viewPager.setTag(R.id._slide_on_page_change_listener_, null);
        }


        // Auto-slide and touch tracking need two or more real pages; with one or none, the gesture
        // listener is cleared and the timer is stopped.
        if (pagerAdapter.getRealCount() > 1) {
            ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int playingAtPos) {
                    // The pager position is mapped through getRealIdx to the real item index for
                    // the indicator.
                    pagerIndicatorView.updateFocus(pagerAdapter.getRealCount(), pagerAdapter.getRealIdx(playingAtPos));

                    // 每当页面发生改变时, 都要重启单页停留的定时器
                    autoSlideRunnable.restartTimerIfCan("onPageSelected");
                }
            };

            viewPager.addOnPageChangeListener(pageChangeListener);
            // Stored in the tag so the next convert can find this listener and remove it.
            viewPager.setTag(R.id._slide_on_page_change_listener_, pageChangeListener);

            containerView.setConsumedGestureListener(new ConsumedGestureListenerAdapter() {
                @Override
                public void onConsumedGestureDown() {
                    // A DOWN consumed inside the banner cancels the pending slide, so the page
                    // does not move under the finger.
                    autoSlideRunnable.setBeingTouched(true);
                    autoSlideRunnable.stopTimer("onConsumedGestureDown");
                }

                @Override
                public void onConsumedGestureUp() {
                    autoSlideRunnable.setBeingTouched(false);
                    autoSlideRunnable.restartTimerIfCan("onConsumedGestureUp");
                }

                @Override
                public void onConsumedGestureCancel() {
                    autoSlideRunnable.setBeingTouched(false);
                    autoSlideRunnable.restartTimerIfCan("onConsumedGestureCancel");
                }
            });
            // Clears any touched flag left from a gesture on the previous binding, which would
            // otherwise keep restarts blocked.
            autoSlideRunnable.setBeingTouched(false);
            autoSlideRunnable.restartTimerIfCan("convert");
        } else {
            containerView.setConsumedGestureListener(null);
            autoSlideRunnable.stopTimer("convert");
        }
    }

    public void pause() {
        // Setting paused before stopping means later page selections or gesture ends cannot
        // restart the timer until resume().
        autoSlideRunnable.setPaused(true);
        autoSlideRunnable.stopTimer("pause");
    }

    public void resume() {
        // Clearing the flag first lets the restart go ahead, still subject to the binding and
        // touch checks.
        autoSlideRunnable.setPaused(false);
        autoSlideRunnable.restartTimerIfCan("resume");
    }
}
