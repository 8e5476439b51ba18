package com.tencent.wegame.common.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the main thread.
 */
public class MainLooper extends Handler {

    private static final MainLooper sInstance = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return sInstance;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sInstance.post(runnable);
        }
    }
}
