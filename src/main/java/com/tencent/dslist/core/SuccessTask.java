/*
 * Runnable that, when run, passes its stored result to the owner's onSuccess on the running
 * thread.
 */
package com.tencent.dslist.core;

class SuccessTask<Result> implements Runnable {

    CallbackOnUIThread<Result> owner;
    Result result;

    SuccessTask(CallbackOnUIThread<Result> onUIThread, Result result) {
        this.owner = onUIThread;
        this.result = result;
    }

    @Override
    public void run() {
        owner.onSuccess(result);
    }
}
