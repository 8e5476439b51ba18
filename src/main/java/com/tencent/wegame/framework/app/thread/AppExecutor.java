/*
 * An Executor that can also run a task after a delay and cancel one still pending.
 */
package com.tencent.wegame.framework.app.thread;

import java.util.concurrent.Executor;

public interface AppExecutor extends Executor {
    void executeDelay(Runnable command, long delayMillis);

    void cancel(Runnable command);
}
