package com.tencent.bible.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for work that must stay off the UI thread.
 */
public class ThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runOnNonUIThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
