/*
 * Parses a query string into a map of URL-decoded names and values, keeping the order in which
 * keys first appear.
 */
package com.tencent.common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    public static Map<String, Object> splitQuery(String query) {
        Map<String, Object> resultMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return resultMap;
        }
        String[] ss = query.split("&");
        for (String str : ss) {
            // Splits at the first '=', so "b=x%3Dy=z" gives b → "x=y=z"; parts without '=' are
            // dropped and a repeated key keeps its last value.
            int index = str.indexOf("=");
            if (index != -1) {
                try {
                    resultMap.put(URLDecoder.decode(str.substring(0, index), "UTF-8"), URLDecoder.decode(str.substring(index + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }
}
