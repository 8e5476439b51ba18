package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

class SmartRefreshLayout$11$2 extends AnimatorListenerAdapter {
    final SmartRefreshLayout$11 parent;

    SmartRefreshLayout$11$2(SmartRefreshLayout$11 parent) {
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
