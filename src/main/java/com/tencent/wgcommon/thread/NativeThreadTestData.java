/*
 * Empty object that logs an error-level line when it is finalized.
 */
package com.tencent.wgcommon.thread;

import android.util.Log;

public class NativeThreadTestData {
    @Override
    protected void finalize() throws Throwable {
        Log.e("NativeThreadTestData", "finalize");
        super.finalize();
    }
}
