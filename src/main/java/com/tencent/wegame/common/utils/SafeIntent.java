/*
 * Wraps Intent reads in try/catch, so an exception while reading extras or data is logged through
 * TLog instead of propagating.
 */
package com.tencent.wegame.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.common.log.TLog;

public class SafeIntent {

    private static final String TAG = "SafeIntent";

    /**
     * 读取 extras 时出现异常则记录并返回空 Bundle
     */
    public static Bundle getExtras(Intent intent) {
        Bundle result = null;
        try {
            // This can still return null when the intent carries no extras, because only the
            // exception path substitutes an empty Bundle.
            result = intent.getExtras();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            result = new Bundle();
        }

        return result;
    }

    /**
     * 读取 data 时出现异常则记录并返回 null
     */
    public static Uri getUri(Intent intent) {
        Uri result = null;
        try {
            result = intent.getData();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return result;
    }
}
