/*
 * Exercises the HTTP service through the service manager against a stub server, checking fetching,
 * caching, revalidation and a missing file. Each test starts the stub server and sets up the app
 * directory, the cache module and the service registration before any request. Each listener
 * callback is turned into an Answer and put on a shared queue, and the test takes them off in
 * turn. If no answer arrives within the timeout, the test fails.
 */
package com.tencent.wegame.mangod.http_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServiceImplTest {

    private static final String TAB_CONFIG = "https://static.app.example/wegamex/configs/tab/android/release/tab_configs_1.9.0.json";

    private StubServer server;
    private HttpServiceProtocol http;

    /** One answer of the listener. */
    private static final class Answer {
        final HttpServiceProtocol.ErrorCode code;
        final boolean cache;
        final int status;
        final String text;

        Answer(HttpServiceProtocol.ErrorCode code, HttpServiceProtocol.ResponseData data) {
            this.code = code;
            // A null response counts as not cached, so the failure path can still build an Answer.
            this.cache = data != null && data.isLocalCache();
            // -1 marks a callback that came with no response data; the missing-file test relies on
            // it.
            this.status = data == null ? -1 : data.httpStatusCode();
            this.text = data == null ? null : data.asText(StandardCharsets.UTF_8);
        }
    }

    /**
     * Callbacks can arrive on network threads, so a blocking queue hands them to the test thread
     * in arrival order.
     */
    private final LinkedBlockingQueue<Answer> answers = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        AppDirectoryUtils.init(app.getCacheDir().getAbsolutePath() + "/tencent/WeGame/");
        // The cache module is set up before the HTTP service is registered, so the
        // CacheThenNetwork request below has a cache to answer from.
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        http = WGServiceManager.findService(HttpServiceProtocol.class);
    }

    @After
    public void tearDown() {
        server.stop();
        // The setting is a JVM-wide system property, so it is cleared to keep it from carrying
        // into the next test.
        System.clearProperty(StubServer.SETTING);
    }

    private Answer next() throws InterruptedException {
        // Waits up to 20 seconds, so a callback that never comes fails the test instead of hanging
        // it.
        Answer a = answers.poll(20, TimeUnit.SECONDS);
        assertTrue("no answer", a != null);
        return a;
    }

    private void get(HttpServiceProtocol.NetworkStrategy strategy) {
        http.get(TAB_CONFIG, strategy, (code, data) -> answers.add(new Answer(code, data)));
    }

    @Test
    public void staticFileIsFetchedCachedAndRevalidated() throws Exception {
        // The store is keyed by host and path with no scheme; this is the same resource as
        // TAB_CONFIG.
        String served = new String(server.store().file("static.app.example/wegamex/configs/tab/android/release/tab_configs_1.9.0.json"), StandardCharsets.UTF_8);

        get(HttpServiceProtocol.NetworkStrategy.NetworkOnly);
        Answer fetched = next();
        assertEquals(HttpServiceProtocol.ErrorCode.Succeeded, fetched.code);
        assertEquals(200, fetched.status);
        assertEquals(served, fetched.text);

        // the cached copy and the server's 304 answered from the cache file (both on the
        // network pool, so in either order)
        get(HttpServiceProtocol.NetworkStrategy.CacheThenNetwork);
        Answer first = next();
        Answer second = next();
        // The two answers can arrive in either order, so the cache flag decides which is which and
        // not their position.
        Answer cached = first.cache ? first : second;
        Answer revalidated = first.cache ? second : first;
        assertTrue(cached.cache);
        assertEquals(served, cached.text);
        assertFalse(revalidated.cache);
        // A 304 still carries the full text, which shows the body is filled in from the cached
        // copy.
        assertEquals(304, revalidated.status);
        assertEquals(served, revalidated.text);

        // a changed file is fetched again
        Thread.sleep(1100);
        server.store().putFile("static.app.example/wegamex/configs/tab/android/release/tab_configs_1.9.0.json",
                "{\"default_tab\":1}".getBytes(StandardCharsets.UTF_8));
        get(HttpServiceProtocol.NetworkStrategy.NetworkOnly);
        Answer changed = next();
        assertEquals(200, changed.status);
        assertEquals("{\"default_tab\":1}", changed.text);
    }

    @Test
    public void missingFileIsServerError() throws Exception {
        http.get("https://static.app.example/wegamex/none.json", (code, data) -> answers.add(new Answer(code, data)));
        Answer a = next();
        assertEquals(HttpServiceProtocol.ErrorCode.ServerError, a.code);
        // A server error comes with no response data, so the status is the -1 default from Answer.
        assertEquals(-1, a.status);
    }
}
