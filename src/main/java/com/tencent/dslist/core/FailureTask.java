/*
 * Runnable that, when run, passes its stored failure code and message to the owner's onFailure on
 * the running thread.
 */
package com.tencent.dslist.core;

class FailureTask implements Runnable {

    CallbackOnUIThread<?> owner;
    int code;
    String message;

    FailureTask(CallbackOnUIThread<?> onUIThread, int code, String message) {
        this.owner = onUIThread;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        owner.onFailure(code, message);
    }
}
