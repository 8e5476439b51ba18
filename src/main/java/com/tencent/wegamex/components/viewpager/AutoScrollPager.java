/*
 * Wraps a ViewPager so it moves forward one page every 5000 ms and keeps a PointIndicator in step
 * with the selected page. setAdapter installs the adapter and registers the inner AnimationRunable
 * as its data observer. It also adds a page listener that forwards selections and redraws the
 * dots, then starts the timer. AnimationRunable is both that observer and the Runnable posted on
 * mHandler, so data changes and timer ticks share its enable flag. After release the object does
 * nothing: startPlay, stopPlay and the inner listener all return early.
 */
package com.tencent.wegamex.components.viewpager;

import android.database.DataSetObserver;
import android.os.Handler;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wegamex.components.indicator.PointIndicator;

import java.lang.reflect.Method;

/***
 * 具备自动轮转功能的ViewPager
 */
public class AutoScrollPager {
    private ViewPager mViewPager;
    private PointIndicator mPointIndicator;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private AnimationRunable mAniRunable;
    /**
     * Built with no Looper argument, so ticks run on the Looper of the thread that constructs this
     * object.
     */
    private Handler mHandler = new Handler();
    private PagerAdapter mRegisteredAdapter;
    private ViewPager.OnPageChangeListener mInnerPageChangeListener;

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int STEP_MARGIN = 5000;

    private boolean mIsReleased = false;

    public AutoScrollPager(ViewPager viewPager, PointIndicator indicator) {
        mViewPager = viewPager;
        mPointIndicator = indicator;

        mAniRunable = new AnimationRunable();
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter's observer and inner listener are dropped first, so repeated calls
        // neither stack listeners nor leave an old adapter notifying this pager.
        detachAdapter();
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mAniRunable);
            mRegisteredAdapter = adapter;

            mInnerPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    if (mIsReleased) {
                        return;
                    }

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageSelected(i);
                    }

                    updateNavigationPoints();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
            mViewPager.addOnPageChangeListener(mInnerPageChangeListener);

            updateNavigationPoints();
        }
        // Runs even for a null adapter; run() then finds no adapter and returns without posting
        // another tick.
        startPlay();
    }

    private void detachAdapter() {
        if (mRegisteredAdapter != null) {
            mRegisteredAdapter.unregisterDataSetObserver(mAniRunable);
            mRegisteredAdapter = null;
        }
        if (mInnerPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mInnerPageChangeListener);
            mInnerPageChangeListener = null;
        }
    }

    private void updateNavigationPoints() {
        // The count comes from a public getRealCount() found by reflection, and falls back to
        // getCount() when the lookup or the call fails. The focused dot is the current item modulo
        // that count, e.g. real count 3 and current item 7 give dot 1.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null) {
            int count;
            try {
                Class adapterClazz = adapter.getClass();
                Method method = adapterClazz.getMethod("getRealCount");
                count = (Integer) method.invoke(adapter);
            } catch (Exception e) {
                count = adapter.getCount();
            }
            int focusIndex = 0;
            if (count != 0) {
                focusIndex = mViewPager.getCurrentItem() % count;
            }

            mPointIndicator.updateFocus(count, focusIndex);
        }
    }

    public void stopPlay() {
        // Pending ticks are removed before disabling so no queued run() fires; after release
        // mAniRunable is null and this is skipped.
        if (!mIsReleased) {
            mHandler.removeCallbacks(mAniRunable);
            mAniRunable.updateAnimationState(false);
        }
    }

    public void startPlay() {
        if (mIsReleased) {
            return;
        }
        mAniRunable.updateAnimationState(true);
    }

    public void release() {
        mIsReleased = true;
        detachAdapter();
        if (mAniRunable != null) {
            mHandler.removeCallbacks(mAniRunable);
            mAniRunable = null;
        }
        mViewPager.setOnPageChangeListener(null);
    }

    /**
     * 跳转到第一页
     */
    public void focusFirstPage() {
        int focus = calFirstPage();
        if (focus >= 0) {
            mViewPager.setCurrentItem(focus, false);
        }
    }

    /**
     * 自动计算当前的起始页
     */
    private int calFirstPage() {
        // Picks the page nearest the middle of the total that maps to real index 0: total 1000 and
        // real count 3 give 500, minus 500 % 3 = 2, so 498. Returns -1 for no adapter, an empty
        // total or a non-positive real count; the adapter must be an AutoScrollPager.Adapter.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            int realCount = ((AutoScrollPager.Adapter) adapter).getRealCount();
            if (realCount <= 0) {
                return -1;
            }
            int totalCount = adapter.getCount();

            int focus = totalCount / 2;
            focus -= focus % realCount;
            return focus;
        }

        return -1;
    }

    private class AnimationRunable extends DataSetObserver implements Runnable {
        private boolean enable = false;

        @Override
        public void onChanged() {
            // Passing the current flag leaves the timer as it is; only the dots are redrawn for
            // the new count.
            updateAnimationState(enable);
            updateNavigationPoints();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }

        @Override
        public void run() {
            try {
                    if (enable) {
                        PagerAdapter pagerAdapter = mViewPager.getAdapter();
                        // No tick is posted from here, and because enable stays true only stopPlay
                        // followed by startPlay starts the chain again.
                        if (pagerAdapter == null) {
                            return;
                        }
                        boolean l_isVisible = true;
                        // A Context that implements ViewVisibilityCheck can hold the page still
                        // while it reports the view not visible; the tick is still rescheduled.
                        if ((mViewPager.getContext()) instanceof ViewVisibilityCheck) {
                            l_isVisible = ((ViewVisibilityCheck) mViewPager.getContext()).isVisible(mViewPager);
                        }
                        int count = pagerAdapter.getCount();
                        int current = mViewPager.getCurrentItem();
                        // Stops on the last item instead of wrapping, while the timer keeps
                        // firing.
                        if (l_isVisible && count > 0 && current < count - 1) {
                            mViewPager.setCurrentItem(current + 1, true);
                        }

                        stepNext();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void updateAnimationState(boolean enable) {
            // Acts only on a real change, so a second startPlay does not post an extra tick.
            if (this.enable != enable) {
                this.enable = enable;
                if (enable) {
                    stepNext();
                }
            }
        }

        private void stepNext() {
            // Removing before posting keeps at most one tick queued.
            mHandler.removeCallbacks(this);
            if (enable) {
                mHandler.postDelayed(this, STEP_MARGIN);
            }

        }
    }

    /**
     * Needed by focusFirstPage; getRealCount is the count that page indices are taken modulo for
     * the indicator and the first page.
     */
    public abstract static class Adapter extends PagerAdapter {
        public abstract int getRealCount();
    }

    public interface ViewVisibilityCheck
    {
        public boolean isVisible(View targetView);
    }
}
