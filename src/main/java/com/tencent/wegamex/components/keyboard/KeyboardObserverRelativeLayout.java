/*
 * A RelativeLayout that infers the soft keyboard from its own layout. An invisible zero-height
 * view pinned to its bottom moves up when the layout shrinks, and the change in that view's top
 * gives the keyboard height, which is reported to an Observer. When enabled by attribute or
 * method, a touch down anywhere calls a listener that hides the keyboard. That touch is swallowed
 * if the keyboard was showing.
 */
package com.tencent.wegamex.components.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.tencent.wegamex.components.R;

public class KeyboardObserverRelativeLayout extends RelativeLayout implements KeyboardObserverView {

    protected Observer mKeyboardObserver;
    private OnTouchDownListener mOnTouchDownListener;
    private View mBottomView;
    private boolean mEnableTouchHideKeyboard;

    public KeyboardObserverRelativeLayout(final Context context) {
        super(context);
        init(null);
    }

    public KeyboardObserverRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public KeyboardObserverRelativeLayout(final Context context, final AttributeSet attrs,
                                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private boolean hasKeyboardShown;
    private int keyboardHiddenTop;
    private int keyboardShownTop;
    private boolean keyboardShowing;

    private void init(AttributeSet attrs) {
        boolean enableTouchHideKeyboard = false;
        if (attrs != null) {
            TypedArray typedArray =
                    getContext()
                            .obtainStyledAttributes(attrs, R.styleable.KeyboardObserverRelativeLayout);
            enableTouchHideKeyboard =
                    typedArray.getBoolean(R.styleable.KeyboardObserverRelativeLayout_enable_touch_hide_keyboard, false);
            typedArray.recycle();
        }
        enableTouchHideKeyboard(enableTouchHideKeyboard);

        fitSystemWindows();

        mBottomView = new View(getContext());
        mBottomView.setVisibility(INVISIBLE);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The top of this marker view follows the layout's bottom edge, which onLayout compares
        // across passes.
        addView(mBottomView, params);
    }

    public void enableTouchHideKeyboard(boolean enable) {
        mEnableTouchHideKeyboard = enable;

        // The hide listener is installed whatever the flag, but onInterceptTouchEvent calls it
        // only when the flag is true.
        setOnTouchDownListener(KeyboardUtils::hideSoftInput);
    }

    public void setOnTouchDownListener(OnTouchDownListener mOnTouchDownListener) {
        this.mOnTouchDownListener = mOnTouchDownListener;
    }

    @Override
    public void setKeyboardObserver(final Observer keyboardObserver) {
        mKeyboardObserver = keyboardObserver;
    }

    private void fitSystemWindows() {
        setFitsSystemWindows(true);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
                            final int b) {
        super.onLayout(changed, l, t, r, b);

        int currentBottomViewTop = mBottomView.getTop();

        // Zero means not yet recorded. The first layout pass fixes the hidden position, and the
        // first later top above it fixes the shown position; both then stay fixed.
        keyboardHiddenTop =
                keyboardHiddenTop == 0 ? currentBottomViewTop : keyboardHiddenTop;

        if (keyboardShownTop == 0 && currentBottomViewTop < keyboardHiddenTop) {
            keyboardShownTop = currentBottomViewTop;
        }

        if (currentBottomViewTop == keyboardShownTop) {
            // The height is how far the bottom edge moved: a hidden top of 1800 and a shown top of
            // 1000 give 800. This fires on every layout pass while the top sits at the shown
            // position.
            onKeyboardShown(keyboardHiddenTop - keyboardShownTop);
        } else if (currentBottomViewTop == keyboardHiddenTop) {
            // A hide is reported only after a show was seen, so the first layout at the hidden
            // position stays silent.
            if (hasKeyboardShown) {
                onKeyboardHidden();
            }
        }
    }

    protected void onKeyboardShown(int keyboardHeight) {
        hasKeyboardShown = true;
        keyboardShowing = true;

        if (mKeyboardObserver != null) {
            mKeyboardObserver.onKeyboardShow(keyboardHeight);
        }
    }

    protected void onKeyboardHidden() {
        keyboardShowing = false;

        if (mKeyboardObserver != null) {
            mKeyboardObserver.onKeyboardHide();
        }
    }

    @Override
    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mEnableTouchHideKeyboard && ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (mOnTouchDownListener != null) {
                mOnTouchDownListener.onTouchDown(this);
            }

            // Consumes the down only while the keyboard is showing, so children do not get it. The
            // flag still holds the state from before the hide request, because it only changes on
            // a later layout pass.
            return keyboardShowing;

        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims every touch that reaches this layout, so a gesture intercepted on down stays
        // here.
        return true;
    }


    public interface OnTouchDownListener {
        void onTouchDown(View v);
    }
}
