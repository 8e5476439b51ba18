/*
 * Pluggable native-library loader; NativeThread.loadLibrary uses one in place of
 * System.loadLibrary.
 */
package com.tencent.wgcommon;

public interface WGLibLoader {
    void loadLibrary(String libname);
}
