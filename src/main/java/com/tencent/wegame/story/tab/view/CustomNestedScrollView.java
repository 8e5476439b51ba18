/*
 * NestedScrollView that reports two things to one optional listener: whether a finger is on the
 * view, and each change of scroll position. How the view scrolls is unchanged. Touch state becomes
 * true on down and move, and false on up or cancel. Offsets come from onScrollChanged, so flings
 * and programmatic scrolls are reported as well as drags.
 */
package com.tencent.wegame.story.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions other than these four, such as an extra finger going down, produce no touch
        // callback.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mOnScrollChanged != null) {
                    // Move events also report true, so during a drag the listener receives true
                    // repeatedly.
                    mOnScrollChanged.onTouch(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnScrollChanged != null) {
                    mOnScrollChanged.onTouch(false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            // Called after the base update, with the new offsets first and the previous ones
            // second.
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        mOnScrollChanged = onScrollChanged;
    }

    private OnScrollChanged mOnScrollChanged;

    public interface OnScrollChanged {

        /**
         * 滚动回调
         */
        void onScroll(int l, int t, int ol, int ot);

        /**
         * 触摸回调
         */
        void onTouch(boolean touch);
    }

}
