/*
 * Reads query parameters from a Uri with fixed fallbacks instead of exceptions.
 */
package com.tencent.wegame.publish.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

public class UriParamsUtils {

    /**
     * Returns -1 for a null Uri, an empty key, a missing value or a value that is not an integer.
     * Parse failures are logged at debug level.
     */
    public static int getIntParam(Uri uri, String key) {
        int result = -1;

        if (uri == null) {
            return result;
        }

        if (TextUtils.isEmpty(key)) {
            return result;
        }

        try {
            String paramString = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(paramString)) {
                result = Integer.valueOf(paramString);
            }
        } catch (Exception e) {
            TLog.d("UriParamsUtils", e.getMessage());
        }

        return result;
    }

    /**
     * Returns an empty string for a null Uri or empty key. Otherwise it returns the Uri's raw
     * lookup, which is null when the key is absent.
     */
    public static String getStringParam(Uri uri, String key) {
        String result = "";

        if (uri == null) {
            return result;
        }

        if (TextUtils.isEmpty(key)) {
            return result;
        }

        result = uri.getQueryParameter(key);

        return result;
    }

}
