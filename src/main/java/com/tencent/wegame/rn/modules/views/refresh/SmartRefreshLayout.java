package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The React Native refresh control's copy of the SmartRefreshLayout, with the library's members
 * that its subclass and its footer animation (AutoLoadMoreRunnable) use and the stand-in it
 * extends keeps private or lacks. The state and auto load more are the stand-in's own.
 */
public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {
    protected int mSpinner;
    protected int mFooterHeight;
    protected int mLastTouchX;
    protected ValueAnimator reboundAnimator;
    protected final Kernel mKernel = new Kernel();

    /** Moves the spinner and sets the state for the layout's own animations. */
    protected class Kernel {
        public void moveSpinner(int spinner, boolean isDragging) {
            mSpinner = spinner;
            onSpinnerMoved(spinner);
        }

        public void setState(RefreshState state) {
            notifyState(state);
        }
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                mKernel.moveSpinner(offset, isDragging);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                mFooterHeight = footerHeight;
                mKernel.moveSpinner(-offset, isDragging);
            }
        });
    }

    /** Called as the spinner moves: dy is the pull, positive down. */
    protected void onSpinnerMoved(int dy) {
    }

    /** Starts loading more. */
    protected void overSpinner() {
        notifyState(RefreshState.None);
        autoLoadMore();
    }

    /**
     * owner, scale and duration must be set before run() executes.
     */
    static class AutoLoadMoreRunnable implements Runnable {
        SmartRefreshLayout owner;

        float scale;
        int duration;

        public void run() {
            // Animates from mSpinner to minus mFooterHeight times scale, with the product truncated
            // toward zero: mFooterHeight 150 and scale 0.55 give 82.5, so the target is -82.
            this.owner.reboundAnimator = ValueAnimator.ofInt(this.owner.mSpinner, -((int) (this.owner.mFooterHeight * this.scale)));
            this.owner.reboundAnimator.setDuration(this.duration);
            this.owner.reboundAnimator.setInterpolator(new DecelerateInterpolator());
            this.owner.reboundAnimator.addUpdateListener(new AutoLoadMoreSpinnerUpdater(this));
            this.owner.reboundAnimator.addListener(new AutoLoadMoreAnimatorListener(this));
            this.owner.reboundAnimator.start();
        }
    }

    /**
     * Each frame passes the animator's current int value to mKernel.moveSpinner, always with true.
     */
    static class AutoLoadMoreSpinnerUpdater implements ValueAnimator.AnimatorUpdateListener {
        final AutoLoadMoreRunnable parent;

        AutoLoadMoreSpinnerUpdater(AutoLoadMoreRunnable parent) {
            this.parent = parent;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            this.parent.owner.mKernel.moveSpinner(((Integer) animation.getAnimatedValue()).intValue(), true);
        }
    }

    static class AutoLoadMoreAnimatorListener extends AnimatorListenerAdapter {
        final AutoLoadMoreRunnable parent;

        AutoLoadMoreAnimatorListener(AutoLoadMoreRunnable parent) {
            this.parent = parent;
        }

        /**
         * Sets mLastTouchX to half the owner's measured width using integer division, e.g. 1081
         * gives 540, then passes PullUpToLoad to mKernel.setState.
         */
        public void onAnimationStart(Animator animator) {
            this.parent.owner.mLastTouchX = this.parent.owner.getMeasuredWidth() / 2;
            this.parent.owner.mKernel.setState(RefreshState.PullUpToLoad);
        }

        public void onAnimationEnd(Animator animation) {
            // Clearing reboundAnimator first means the owner no longer holds this finished animator
            // while the calls below run.
            this.parent.owner.reboundAnimator = null;
            // The state is set only when it differs, so no repeated change to ReleaseToLoad is sent.
            if (this.parent.owner.mState != RefreshState.ReleaseToLoad) {
                this.parent.owner.mKernel.setState(RefreshState.ReleaseToLoad);
            }
            // When mEnableAutoLoadMore is set, overSpinner() runs with it false, and it is back to
            // true afterwards; either way overSpinner() runs exactly once.
            if (this.parent.owner.mEnableAutoLoadMore) {
                this.parent.owner.mEnableAutoLoadMore = false;
                this.parent.owner.overSpinner();
                this.parent.owner.mEnableAutoLoadMore = true;
                return;
            }
            this.parent.owner.overSpinner();
        }
    }
}
