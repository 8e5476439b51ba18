/*
 * Watches its own height changes to tell when a soft keyboard appears or disappears, and reports
 * each one to an attached observer. It can also hide the keyboard when a touch starts inside it.
 * onSizeChanged decides whether the keyboard was shown or hidden, sets keyboardShown and forwards
 * the event to the observer. onInterceptTouchEvent then uses that flag to decide whether a down
 * event is taken from the children. The enable_touch_hide_keyboard attribute, read once in init,
 * sets the starting touch behaviour.
 */
package com.tencent.wegame.common.ui.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.R;
import com.tencent.wegamex.components.keyboard.KeyboardObserverView;

@Deprecated
public class KeyboardObserverRelativeLayout extends RelativeLayout implements KeyboardObserverView {
    private static final String TAG = "KeyboardObserverRelativeLayout";

    protected KeyboardObserverView.Observer keyboardObserver;

    private OnTouchDownListener onTouchDownListener;

    private boolean enableTouchHideKeyboard; // 点击空白隐藏软键盘

    public KeyboardObserverRelativeLayout(Context context) {
        super(context);
        init(null);
    }

    public KeyboardObserverRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public KeyboardObserverRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardObserverRelativeLayout);
        boolean enableTouchHideKeyboard = a.getBoolean(R.styleable.KeyboardObserverRelativeLayout_enable_touch_hide_keyboard, false);
        a.recycle();
        enableTouchHideKeyboard(enableTouchHideKeyboard);
    }

    /**
     * Sets the flag and always installs a new listener that passes the window token to
     * KeyboardUtil.hide, replacing any earlier listener. When the flag is false the listener
     * stays, but onInterceptTouchEvent never calls it.
     */
    public void enableTouchHideKeyboard(boolean enableTouchHideKeyboard) {
        this.enableTouchHideKeyboard = enableTouchHideKeyboard;
        setOnTouchDownListener(new OnTouchDownListener() {
            @Override
            public void onTouchDown(View v) {
                KeyboardUtil.hide(getContext(), getWindowToken());
            }
        });
    }

    @Override
    public void setKeyboardObserver(KeyboardObserverView.Observer observer) {
        keyboardObserver = observer;
    }

    @Override
    public boolean isKeyboardShowing() {
        throw new UnsupportedOperationException();
    }

    public interface OnTouchDownListener {
        void onTouchDown(View v);
    }

    public void setOnTouchDownListener(OnTouchDownListener onTouchDownListener) {
        this.onTouchDownListener = onTouchDownListener;
    }

    /**
     * Starts false. It becomes true after the last qualifying resize shrank the view and false
     * after one grew it.
     */
    private boolean keyboardShown;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The value stays -1 on the first layout (oldh 0) or when the height is unchanged, so
        // neither callback fires. Example: oldh 1800 and h 1100 give 700, which is above 180 and
        // shrinking, so onKeyboardShown(700) runs. Changes of 180 pixels or less are ignored.
        int keyboardHeight = -1;
        if(oldh != 0 && h != oldh){
            keyboardHeight = Math.abs(h - oldh);
        }
        TLog.d(TAG, "keyboardHeight " + keyboardHeight);
        if (keyboardHeight > 180) {
            if (h > oldh) {
                TLog.d(TAG, "onKeyboardHide");
                onKeyboardHide();
            } else {
                TLog.d(TAG, "onKeyboardShow ");
                onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void onKeyboardHide() {
        keyboardShown = false;

        if (keyboardObserver != null) {
            keyboardObserver.onKeyboardHide();
        }
    }

    private void onKeyboardShown(int height) {
        keyboardShown = true;

        if (keyboardObserver != null) {
            keyboardObserver.onKeyboardShow(height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down event with the feature enabled is handled here. Every other event keeps the
        // normal interception.
        if (!enableTouchHideKeyboard || ev.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(ev);
        }

        if (onTouchDownListener != null) {
            onTouchDownListener.onTouchDown(this);
        }

        // Intercepting while keyboardShown is true sends this down gesture to this layout's
        // onTouchEvent instead of to the child under the finger.
        return keyboardShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
