/*
 * Holds one entered flag under the object's lock, so onEnter runs only when the flag turns from
 * false to true, and onExit only on the reverse change. A new instance starts not entered, so
 * calling exit first does nothing.
 */
package com.tencent.wglogin.framework.other;

/**
 * 可重复调用的进入/退出状态：重复enter或exit只生效一次
 */
public abstract class ReentrySafeState {
    private boolean entered;

    public synchronized void enter() {
        if (!entered) {
            entered = true;
            // The hook runs while the lock is held, so other enter, exit and isEntered calls wait
            // until it returns.
            onEnter();
        }
    }

    public synchronized void exit() {
        if (entered) {
            entered = false;
            onExit();
        }
    }

    public synchronized boolean isEntered() {
        return entered;
    }

    protected abstract void onEnter();

    protected abstract void onExit();
}
