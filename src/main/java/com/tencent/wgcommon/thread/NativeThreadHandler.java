/*
 * Base for handlers with a native peer. Construction loads and initializes the native library,
 * then registers the instance by WeakReference, and finalization calls native_finalize.
 */
package com.tencent.wgcommon.thread;

import java.lang.ref.WeakReference;

/**
 * 消息处理器
 */
public abstract class NativeThreadHandler {

    public NativeThreadHandler() {
        NativeThread.init();
        native_setup(new WeakReference<NativeThreadHandler>(this));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    private native void native_setup(Object message_handler_this);

    // destroy in finalize
    private native void native_finalize();
}
