/*
 * Records whether the welcome guide has been shown, keyed by the app's version code in the cache
 * service. A new version therefore starts unmarked. Whether the guide shows is also gated by a
 * constant.
 */
package com.tencent.launch.welcome;

import com.tencent.wegame.common.utils.VersionUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

public class WelcomeState {
    /**
     * While false, shouldShowWelcome returns false whatever the cache holds.
     */
    private static final boolean NEED = false;

    public static boolean shouldShowWelcome() {
        String key = makeCacheKey();
        CacheServiceProtocol cacheService = WGServiceManager.findService(CacheServiceProtocol.class);
        Boolean value = cacheService.get(key, Boolean.class);
        // A missing entry (null) counts as not yet shown.
        boolean result = NEED && (value != Boolean.TRUE);
        return result;
    }

    public static void markAsShown() {
        String key = makeCacheKey();
        CacheServiceProtocol cacheService = WGServiceManager.findService(CacheServiceProtocol.class);
        cacheService.put(key, true, CacheServiceProtocol.CachePriority.Config, CacheServiceProtocol.CacheValidTime.VIP);
    }

    private static String makeCacheKey() {
        // The version code is appended, for example giving key_show_guide_ followed by that
        // number.
        return "key_show_guide_" +
                VersionUtils.getVersionCode();
    }
}
