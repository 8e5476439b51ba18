/*
 * Java peer for a thread implemented in the native wgcommon library. The static side loads the
 * library and runs native_init at most once each, guarded by flags under the class lock. The
 * constructor runs both through init before native_setup registers the instance through a
 * WeakReference, and finalize calls native_finalize.
 */
package com.tencent.wgcommon.thread;

import com.tencent.wgcommon.WGLibLoader;
import com.tencent.wgcommon.annotations.AccessedByNative;

import java.lang.ref.WeakReference;

public class NativeThread {
    /**
     * Default Loader
     */
    private static final WGLibLoader defaultLoader = new WGLibLoader() {
        @Override
        public void loadLibrary(String libname) {
            System.loadLibrary(libname);
        }
    };

    /**
     * Each flag is set only after its load or init call returns, so a call that throws leaves its
     * flag false and a later call retries.
     */
    private static volatile boolean libraryLoaded = false;
    private static volatile boolean nativeInitialized = false;
    /**
     * Name
     */
    private @AccessedByNative
    String name = "";

    /**
     * 加载 WGCommon
     *
     * @param loader WGLibLoader
     */
    public static void loadLibrary(final WGLibLoader loader) {
        synchronized (NativeThread.class) {
            if (!libraryLoaded) {
                // A null loader falls back to the default one, which calls System.loadLibrary.
                final WGLibLoader libraryLoader = loader == null ? defaultLoader : loader;
                // WGCommon
                libraryLoader.loadLibrary("wgcommon");
                libraryLoaded = true;
            }
        }
    }

    private static void initNative() {
        synchronized (NativeThread.class) {
            if (!nativeInitialized) {
                native_init();
                nativeInitialized = true;
            }
        }
    }

    /**
     * 初始化 NativeThread
     */
    public static void init() {
        // The class lock is reentrant, so the nested synchronized blocks in loadLibrary and
        // initNative don't deadlock, and the library is loaded before native_init runs.
        synchronized (NativeThread.class) {
            loadLibrary(defaultLoader);
            initNative();
        }
    }

    public NativeThread(String name) {
        this.name = name;
        setup();
    }

    private void setup() {
        init();
        native_setup(new WeakReference<NativeThread>(this));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    private static native void native_init();

    private native void native_setup(Object thread_this);

    // destroy in finalize
    private native void native_finalize();

    private native void native_start();

    private native void native_stop();

    private native boolean native_started();

    private native void native_post(Object object, long delayMillis, Object attachment);

    private native void native_post_delay(int what, Object object, long delayMillis, Object attachment);

    private native void native_clear(Object object, long messageId);
}
