/*
 * Runs the remote config against a plain Application, so MGApplication's start does not run, and
 * the test does the needed steps by hand. Those steps are the app directory, the static host
 * prefix, the cache module, and the HTTP and remote config services. It then pumps the main looper
 * until the download counts as updated and reads values by slash-separated paths. Finally it stops
 * the server and builds a second RemoteConfigManager to show that the cached copy loads without a
 * download. tearDown stops the server and clears StubServer.SETTING.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The remote config: downloaded from the static host, read by path, and read from its cached
 * copy by the next start before any download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void valuesAreReadByPathFromTheDownloadAndFromItsCache() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        AppDirectoryUtils.init(app.getCacheDir().getAbsolutePath() + "/tencent/WeGame/");
        // The prefix points the config download at the stub's static host instead of a real one.
        GlobalConfig.gStaticFileUrlPrefix = "https://static.app.example";
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        // Registration follows the start's order: the cache module is initialised first, then the
        // HTTP service, then the remote config manager that uses them.
        WGServiceManager.getInstance().registerService(RemoteConfigServiceProtocol.class, new RemoteConfigManager());
        RemoteConfigServiceProtocol config = WGServiceManager.findService(RemoteConfigServiceProtocol.class);

        // The test polls for at most 20000 ms. Each round idles the main looper so posted
        // callbacks run, then sleeps 50 ms so background work can move on.
        long end = System.currentTimeMillis() + 20000;
        while (!config.isRemoteConfigUpdated() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // This is checked again after the loop so that a timeout fails here, with a clear cause.
        assertTrue(config.isRemoteConfigUpdated());
        List<String> schemes = config.stringArrayByPath("scheme_list");
        assertTrue(schemes.contains("wgxpage"));
        assertEquals(Boolean.FALSE, config.booleanValueByPath("enable_comment_commit_only_image"));
        assertTrue(config.isConfigValueExists("game_chat_groups"));
        // a missing key, or a path through a value that is no object, reads as nothing
        assertNull(config.stringValueByPath("game_chat_groups/none"));
        // scheme_list holds an array, so a path that goes through it finds nothing, even though
        // wgxpage is one of its elements.
        assertFalse(config.isConfigValueExists("scheme_list/wgxpage"));

        // the next start reads the cached copy before (and without) a download
        server.stop();
        RemoteConfigManager next = new RemoteConfigManager();
        // The cached copy counts as loaded right after construction, before any looper idle.
        assertTrue(next.isRemoteConfigLoaded());
        assertTrue(next.stringArrayByPath("scheme_list").contains("wgxpage"));
    }
}
