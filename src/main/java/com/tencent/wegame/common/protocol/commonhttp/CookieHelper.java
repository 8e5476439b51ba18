/*
 * Builds the Cookie header value for requests, holding at most a qimei pair fetched from the
 * report service and kept in a static field.
 */
package com.tencent.wegame.common.protocol.commonhttp;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.ArrayList;
import java.util.List;

public class CookieHelper {

    /**
     * Shared across calls; fetched once, and fetched again on each call while it is still empty.
     */
    private static String qimei;

    /**
     * Returns "qimei=<value>", or null when no qimei is available.
     */
    public static String buildCookieString(String domain) {
        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);

        // 获取Qimei
        if (TextUtils.isEmpty(qimei) && reportService != null) {
            qimei = reportService.getQimei();
        }

        List<Pair<String, String>> cookies = new ArrayList<>();

        if (!TextUtils.isEmpty(qimei)) {
            cookies.add(new Pair<>("qimei", qimei));
        }

        return cookiePairsToCookieString(cookies);
    }

    /**
     * Joins pairs as name=value with "; ", so [(a,1),(b,2)] becomes "a=1; b=2"; an empty list
     * returns null.
     */
    private static String cookiePairsToCookieString(List<Pair<String, String>> cookiePairs) {
        if (cookiePairs == null || cookiePairs.isEmpty()) {
            return null;
        }

        List<String> cookieList = new ArrayList<>();
        for (Pair<String, String> cookie : cookiePairs) {
            cookieList.add(String.format("%s=%s", cookie.first, cookie.second));
        }

        return TextUtils.join("; ", cookieList);
    }
}
