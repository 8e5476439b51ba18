/*
 * Shows one child at a time and, while flipping, moves to the next child when the custom animator
 * reports the end of the current child's animation. round works as a generation number:
 * stopFlipping, removeAllViews and detaching from the window raise it, so end callbacks from an
 * earlier run are ignored.
 */
package com.tencent.wegame.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its children one after the other: the custom animator plays each child and calls the
 * given listener's end when the next child is due.
 */
public class AllPowerfuViewSwitcher extends FrameLayout {

    public interface CustomAnimator {
        /** Animates v, the child at index; l must hear the end of the animation. */
        void animate(View v, Animator.AnimatorListener l, int index);
    }

    private CustomAnimator customAnimator;
    private int currentIndex;
    private boolean flipping;
    private int round;

    public AllPowerfuViewSwitcher(Context context) {
        super(context);
    }

    public AllPowerfuViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomAnimator(CustomAnimator customAnimator) {
        this.customAnimator = customAnimator;
    }

    public boolean isFlipping() {
        return flipping;
    }

    public void startFlipping() {
        // A second start while flipping is ignored, and with no children there is nothing to show.
        if (flipping || getChildCount() == 0) {
            return;
        }
        flipping = true;
        // The modulo keeps a stale index in range: index 5 with 3 children shows child 2.
        showChild(currentIndex % getChildCount());
    }

    public void stopFlipping() {
        flipping = false;
        round++;
    }

    private void showChild(int index) {
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        // Visibility is already set, but with no animator or a single child no advance is
        // scheduled.
        if (customAnimator == null || getChildCount() < 2) {
            return;
        }
        final int myRound = round;
        customAnimator.animate(getChildAt(index), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Still flipping, same round as at the start, and children left; the last check
                // keeps the modulo below from dividing by zero.
                if (flipping && myRound == round && getChildCount() > 0) {
                    showChild((currentIndex + 1) % getChildCount());
                }
            }
        }, index);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        currentIndex = 0;
        flipping = false;
        round++;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }
}
