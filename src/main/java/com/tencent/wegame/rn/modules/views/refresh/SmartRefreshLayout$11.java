package com.tencent.wegame.rn.modules.views.refresh;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * owner, scale and duration must be set before run() executes.
 */
class SmartRefreshLayout$11 implements Runnable {
    SmartRefreshLayout owner;

    float scale;
    int duration;

    public void run() {
        // Animates from b to minus ak times scale, with the product truncated toward zero: ak 150
        // and scale 0.55 give 82.5, so the target is -82.
        this.owner.aN = ValueAnimator.ofInt(new int[]{this.owner.b, -((int) (((float) this.owner.ak) * this.scale))});
        this.owner.aN.setDuration((long) this.duration);
        this.owner.aN.setInterpolator(new DecelerateInterpolator());
        this.owner.aN.addUpdateListener(new SmartRefreshLayout$11$1(this));
        this.owner.aN.addListener(new SmartRefreshLayout$11$2(this));
        this.owner.aN.start();
    }
}
