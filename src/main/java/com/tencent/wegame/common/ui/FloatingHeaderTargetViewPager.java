/*
 * Records whether the pager consumed the latest touch event, so a floating-header scroll helper
 * can query it through isCurGestureConsumed and clear it with resetCurGestureConsumed.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.localdslist.FloatingHeaderScrollPriorityHelper;

/**
 * Description: 记录当前手势是否被消费，供悬浮头部判断使用
 */

public class FloatingHeaderTargetViewPager extends ViewPagerFixed implements FloatingHeaderScrollPriorityHelper.Target{

    private boolean curGestureConsumed;

    public FloatingHeaderTargetViewPager(Context context) {
        super(context);
    }

    public FloatingHeaderTargetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Overwritten on every event, so the flag reflects the most recent event of the gesture,
        // such as the last MOVE or UP.
        curGestureConsumed = super.dispatchTouchEvent(ev);
        return curGestureConsumed;
    }

    @Override
    public boolean isCurGestureConsumed() {
        return curGestureConsumed;
    }

    @Override
    public void resetCurGestureConsumed() {
        curGestureConsumed = false;
    }
}
