/*
 * Web view that passes every scroll-position change on to one optional listener, after the
 * superclass has handled it.
 */
package com.tencent.wegame.strategy.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollWebView extends SafeWebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held. Setting a new one replaces the old one, and passing null stops
     * notifications.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        onScrollChangedListener = mOnScrollChangedListener;
    }

    /**
     * Arguments are forwarded unchanged: the new horizontal and vertical scroll offsets, then the
     * previous ones.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
