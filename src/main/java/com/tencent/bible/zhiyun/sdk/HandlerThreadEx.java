package com.tencent.bible.zhiyun.sdk;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started HandlerThread whose handler sends its messages to the given callback.
 */
public class HandlerThreadEx extends HandlerThread {

    private final Handler handler;

    public HandlerThreadEx(String name, boolean daemon, int priority, Handler.Callback callback) {
        super(name, priority);
        setDaemon(daemon);
        start();
        handler = new Handler(getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }
}
