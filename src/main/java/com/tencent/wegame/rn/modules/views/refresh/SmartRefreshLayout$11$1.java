package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.ValueAnimator;

/**
 * Each frame passes the animator's current int value to ax.a, always with true.
 */
class SmartRefreshLayout$11$1 implements ValueAnimator.AnimatorUpdateListener {
    final SmartRefreshLayout$11 parent;

    SmartRefreshLayout$11$1(SmartRefreshLayout$11 parent) {
        this.parent = parent;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        this.parent.owner.ax.a(((Integer) animation.getAnimatedValue()).intValue(), true);
    }
}
