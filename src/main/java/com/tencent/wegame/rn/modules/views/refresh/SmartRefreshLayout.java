package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The React Native refresh control's copy of the SmartRefreshLayout, under the short member names
 * that its subclass and its footer animation ($11) use: az the state, b the spinner, ak the footer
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
}
