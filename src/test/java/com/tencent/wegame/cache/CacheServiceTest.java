/*
 * Reaches the cache service the way the app does. cacheService() gives the application to the
 * utility library, initialises the cache module, then looks the service up in WGServiceManager.
 * One test covers put, typed get, stored priority and remove. The other checks that two keys
 * differing only at an underscore keep separate values.
 */
package com.tencent.wegame.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Cache module: registered as MGApplication does it, the service is found through
 * WGServiceManager and keeps values in its SQLite pool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheServiceTest {

    @Test
    public void cacheServiceStoresReadsAndRemovesThroughServiceManager() {
        CacheServiceProtocol cache = cacheService();
        cache.put("user_name", "wegamer");
        // The four-argument put also stores a priority and a valid time; getCache below reads the
        // priority back as Config.
        cache.put("visits", 3, CacheServiceProtocol.CachePriority.Config, CacheServiceProtocol.CacheValidTime.Normal);

        assertEquals("wegamer", cache.get("user_name", String.class));
        assertEquals(Integer.valueOf(3), cache.get("visits", Integer.class));
        assertEquals(CacheServiceProtocol.CachePriority.Config, cache.getCache("visits").getPriority());

        cache.remove("user_name");
        // After remove, the typed get is expected to return null rather than the old value.
        assertNull(cache.get("user_name", String.class));
    }

    @Test
    public void keyWithUnderscoreKeepsItsOwnValue() {
        CacheServiceProtocol cache = cacheService();
        // "feed1list" and "feed_list" differ in one character, where one has a digit and the other
        // an underscore; the test expects the underscore to be matched only literally, so each key
        // reads back its own value.
        cache.put("feed1list", "other");
        cache.put("feed_list", "mine");

        assertEquals("mine", cache.get("feed_list", String.class));
        assertEquals("other", cache.get("feed1list", String.class));
    }

    /** The Cache module set up as MGApplication does it, and its service. */
    private static CacheServiceProtocol cacheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The order is: library init, then the module's onInit, then the lookup. findService is
        // only called after onInit, which is the step that sets up the module here.
        Utils.init(app);
        new CacheModuleInterfaceImpl(true).onInit(app);
        return WGServiceManager.findService(CacheServiceProtocol.class);
    }
}
