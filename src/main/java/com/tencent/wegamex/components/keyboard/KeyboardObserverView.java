/*
 * A contract for views that report the soft keyboard showing, with its height, and hiding.
 */
package com.tencent.wegamex.components.keyboard;

public interface KeyboardObserverView {

    void setKeyboardObserver(Observer o);

    boolean isKeyboardShowing();

    interface Observer {

        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }
}
