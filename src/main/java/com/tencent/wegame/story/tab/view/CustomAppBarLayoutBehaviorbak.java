/*
 * AppBarLayout behavior that can switch off all scrolling of the app bar and lets a caller halt a
 * fling in progress. shouldScroll gates both nested scrolls from a scrolling child and direct
 * drags on the bar itself. isFlinging is set when a nested fling begins and cleared on the next
 * non-touch pre-scroll; while it is set, the base class's stop-nested-scroll handling is held
 * back. On a finger lift, the base class's scroller is fetched by reflection and cached, so
 * stopFling can later abort it.
 */
package com.tencent.wegame.story.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class CustomAppBarLayoutBehaviorbak extends AppBarLayout.Behavior {

    public CustomAppBarLayoutBehaviorbak() {
    }

    public CustomAppBarLayoutBehaviorbak(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean shouldScroll = true;

    private boolean isFlinging;

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        // The stop is skipped while a fling is flagged. The flag clears on the next TYPE_NON_TOUCH
        // pre-scroll, so later stops reach the base class.
        if (!isFlinging) {
            super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            isFlinging = false;
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        isFlinging = true;
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // When scrolling is off, every nested scroll is declined. When it is on, any axis and type
        // is accepted without asking the base class.
        return shouldScroll;
    }

    public void setScrollBehavior(boolean scrollble) {
        this.shouldScroll = scrollble;
    }

    public boolean isShouldScroll() {
        return shouldScroll;
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams lp) {
        super.onAttachedToLayoutParams(lp);

    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Returning false ignores direct drags on the bar itself while scrolling is disabled.
        if (!shouldScroll) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            reflectOverScroller();
        }

        return super.onTouchEvent(parent, child, ev);
    }

    /**
     * Does nothing until an ACTION_UP has passed through onTouchEvent and the reflective lookup
     * has succeeded.
     */
    public void stopFling() {
        if (overScroller != null) {
            overScroller.abortAnimation();
        }
    }

    private OverScroller overScroller;

    private void reflectOverScroller() {
        if (null == overScroller) {
            try {
                // The lookup walks up exactly three superclasses from the runtime class to reach
                // the class that declares the scroller field. A subclass of this behavior would
                // therefore change which class is searched.
                Field field = getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
                field.setAccessible(true);
                // The result is cached. On either exception the field stays null, and the lookup
                // is tried again on the next ACTION_UP.
                overScroller = (OverScroller) field.get(this);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
