package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The React Native refresh control's copy of the SmartRefreshLayout, under the short member names
 * that its subclass and its footer animation (AutoLoadMoreRunnable) use: az the state, b the spinner, ak the footer
 * height, ax the kernel, aN the running footer animator, j the last touch x, K auto load more.
 */
public class SmartRefreshLayout extends com.scwang.smartrefresh.layout.SmartRefreshLayout {
    protected RefreshState az = RefreshState.None;
    protected int b;
    protected int ak;
    protected int j;
    protected boolean K = true;
    protected ValueAnimator aN;
    protected final Kernel ax = new Kernel();

    /** Moves the spinner and sets the state for the layout's own animations. */
    protected class Kernel {
        public void a(int spinner, boolean isDragging) {
            b = spinner;
            e(spinner);
        }

        public void a(RefreshState state) {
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
                ax.a(offset, isDragging);
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                ak = footerHeight;
                ax.a(-offset, isDragging);
            }
        });
    }

    @Override
    protected void notifyState(RefreshState state) {
        az = state;
        super.notifyState(state);
    }

    /** Called as the spinner moves: dy is the pull, positive down. */
    protected void e(int dy) {
    }

    /** Starts loading more. */
    protected void e() {
        notifyState(RefreshState.None);
        autoLoadMore();
    }

    /** Enables loading more. */
    public SmartRefreshLayout a(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }

    /** Enables loading more by itself at the end of the content. */
    public SmartRefreshLayout c(boolean enabled) {
        K = enabled;
        setEnableAutoLoadMore(enabled);
        return this;
    }

    public boolean i() {
        return autoRefresh();
    }

    public SmartRefreshLayout g() {
        finishRefresh();
        return this;
    }

    /**
     * owner, scale and duration must be set before run() executes.
     */
    static class AutoLoadMoreRunnable implements Runnable {
        SmartRefreshLayout owner;

        float scale;
        int duration;

        public void run() {
            // Animates from b to minus ak times scale, with the product truncated toward zero: ak 150
            // and scale 0.55 give 82.5, so the target is -82.
            this.owner.aN = ValueAnimator.ofInt(new int[]{this.owner.b, -((int) (((float) this.owner.ak) * this.scale))});
            this.owner.aN.setDuration((long) this.duration);
            this.owner.aN.setInterpolator(new DecelerateInterpolator());
            this.owner.aN.addUpdateListener(new AutoLoadMoreSpinnerUpdater(this));
            this.owner.aN.addListener(new AutoLoadMoreAnimatorListener(this));
            this.owner.aN.start();
        }
    }

    /**
     * Each frame passes the animator's current int value to ax.a, always with true.
     */
    static class AutoLoadMoreSpinnerUpdater implements ValueAnimator.AnimatorUpdateListener {
        final AutoLoadMoreRunnable parent;

        AutoLoadMoreSpinnerUpdater(AutoLoadMoreRunnable parent) {
            this.parent = parent;
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            this.parent.owner.ax.a(((Integer) animation.getAnimatedValue()).intValue(), true);
        }
    }

    static class AutoLoadMoreAnimatorListener extends AnimatorListenerAdapter {
        final AutoLoadMoreRunnable parent;

        AutoLoadMoreAnimatorListener(AutoLoadMoreRunnable parent) {
            this.parent = parent;
        }

        /**
         * Sets j to half the owner's measured width using integer division, e.g. 1081 gives 540, then
         * passes PullUpToLoad to ax.a.
         */
        public void onAnimationStart(Animator animator) {
            View view = this.parent.owner;
            this.parent.owner.j = view.getMeasuredWidth() / 2;
            this.parent.owner.ax.a(RefreshState.PullUpToLoad);
        }

        public void onAnimationEnd(Animator animation) {
            // Clearing aN first means the owner no longer holds this finished animator while the calls
            // below run.
            this.parent.owner.aN = null;
            RefreshState state = this.parent.owner.az;
            RefreshState refreshState = RefreshState.ReleaseToLoad;
            // The state is set only when it differs, so no repeated change to ReleaseToLoad is sent.
            if (state != refreshState) {
                this.parent.owner.ax.a(refreshState);
            }
            // When K is set, e() runs with K false, and K is back to true afterwards; either way e()
            // runs exactly once.
            if (this.parent.owner.K) {
                this.parent.owner.K = false;
                this.parent.owner.e();
                SmartRefreshLayout smartRefreshLayout = this.parent.owner;
                smartRefreshLayout.K = true;
                return;
            }
            this.parent.owner.e();
        }
    }
}
