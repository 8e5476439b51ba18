/*
 * Reads Uri query parameters with fallbacks. The integer form returns the default (-1 in the
 * two-argument form) for a null Uri, an empty key, a missing or empty value, or unparseable text.
 * Parse errors are logged.
 */
package com.tencent.wegame.base.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

/**
 * Uri参数解析工具
 */
public class UriParamsUtils {

    private static final String TAG= "UriParamsUtils";

    public static int safeQueryIntegerParameter(Uri uri, String key) {
        return safeQueryIntegerParameter(uri, key, -1);
    }

    public static int safeQueryIntegerParameter(Uri uri, String key, int defValue) {
        if (uri != null && !TextUtils.isEmpty(key)) {
            try {
                String val = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(val)) {
                    return Integer.valueOf(val);
                }
            } catch (Exception e) {
                TLog.d(TAG, e.getMessage());
            }
        }
        return defValue;
    }

    public static String safeQueryStringParameter(Uri uri, String key) {
        // Returns "" for a null Uri or empty key. Otherwise it returns getQueryParameter's result,
        // which is null when the key is absent.
        if (uri != null && !TextUtils.isEmpty(key)) {
            return uri.getQueryParameter(key);
        }

        return "";
    }
}
