/*
 * Passes a link to IntentUtils.handleIntent and returns whether some page took it, logging a
 * warning when none did.
 */
package com.tencent.wegame.gamesheet.utils;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.dsutils.misc.IntentUtils;

/**
 * Opens an app link (wgxpage://..., http...) from the game sheet pages.
 */
public class LaunchUtils {
    private static final String TAG = "LaunchUtils";

    public static boolean toUri(Context context, String uri) {
        // A null context returns false without trying the link.
        if (context == null) {
            return false;
        }
        boolean handled = IntentUtils.handleIntent(context, uri);
        if (!handled) {
            TLog.w(TAG, "no page for " + uri);
        }
        return handled;
    }
}
