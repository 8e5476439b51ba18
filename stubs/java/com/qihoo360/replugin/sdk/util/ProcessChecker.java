// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// whether this is the app's main process (the one named as the package).
package com.qihoo360.replugin.sdk.util;

import android.app.Application;
import android.content.Context;

public class ProcessChecker {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
