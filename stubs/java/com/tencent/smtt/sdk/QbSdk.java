// Stand-in for the X5 (TBS) browser SDK (the maker's; a renderer): hands on to android.webkit, the system core X5 itself falls back to.
package com.tencent.smtt.sdk;

import android.content.Context;

/** The X5 core is never present here: initialisation reports the system core. */
public class QbSdk {
    private static boolean sForceSysWebView;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void forceSysWebView() {
        sForceSysWebView = true;
    }

    public static void unForceSysWebView() {
        sForceSysWebView = false;
    }

    public static boolean getIsSysWebViewForcedByOuter() {
        return sForceSysWebView;
    }
}
