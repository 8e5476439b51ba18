/*
 * A GridView whose height grows with its content up to maxHeight pixels, and which can report taps
 * on empty space between or after its items. Each measure replaces the parent's height spec with
 * an AT_MOST spec. The cap comes from android:maxHeight or setMaxHeight; zero or less means a very
 * large cap. Once a blank-space listener is set, touches that fall on no item are taken by this
 * view, and the listener runs on the lift.
 */
package com.tencent.dslist.adapterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/*
支持设置maxHeight属性
 */
public class WrapContentGridView extends GridView {
    public interface OnClickBlankSpaceListener {
        void onClickBlankSpace();
    }

    private int maxHeight;
    private OnClickBlankSpaceListener onClickBlankSpaceListener;

    public WrapContentGridView(Context context) {
        super(context);
        init(context, null);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null == context || null == attrs) {
            return;
        }

        // Only android:maxHeight is read; if it is absent the value is 0, which means no cap. With
        // no attrs, init returns early and leaves maxHeight at 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        maxHeight = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();
    }

    /**
     * When needLayout is false the new cap is only stored and takes effect at the next measure.
     */
    public void setMaxHeight(int maxHeight, boolean needLayout) {
        this.maxHeight = maxHeight;
        if (needLayout) {
            requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        setMaxHeight(maxHeight, false);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * The parent's height spec is ignored, even an EXACTLY one. Integer.MAX_VALUE / 4 keeps the
     * large bound inside the bits that MeasureSpec keeps for size, so it does not overflow into
     * the mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //取最大高度
        int newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((maxHeight <= 0 ? (Integer.MAX_VALUE / 4) : maxHeight)
                , View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    public void setOnClickBlankSpaceListener(OnClickBlankSpaceListener onClickBlankSpaceListener) {
        this.onClickBlankSpaceListener = onClickBlankSpaceListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the view handles touches exactly as a plain GridView does.
        if (null == onClickBlankSpaceListener) {
            return super.onTouchEvent(event);
        }

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        // pointToPosition returns INVALID_POSITION when the point falls on no item.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        if (position == AdapterView.INVALID_POSITION) {
            // The base class still sees the event so its own touch state stays current; its result
            // is not used.
            super.onTouchEvent(event);
            // Only ACTION_UP over blank space reports the click. Other blank-space events are
            // consumed too, so the rest of the gesture keeps reaching this view.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onClickBlankSpaceListener.onClickBlankSpace();
                return true;
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

}
