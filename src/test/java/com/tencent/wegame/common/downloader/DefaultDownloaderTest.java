/*
 * download() starts one text download and records each callback as "CODE text". It waits until the
 * last result is not a FROM_LOCAL one, so a kept answer and the fresh answer after it are both
 * captured. The test runs two downloads against the stub server and changes the stored file
 * between them.
 */
package com.tencent.wegame.common.downloader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The text downloader (Downloader.Factory with the cache): a file of the static host is fetched and
 * kept; the next download gives the kept text first, then the server's newer text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultDownloaderTest {
    private static final String URL = "https://static.app.example/wegamex/configs/common.json";
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /**
     * Access to results is synchronized because the callback adds to the list while the
     * LoginApp.await check reads it.
     */
    private List<String> download() throws Exception {
        List<String> results = new ArrayList<>();
        Downloader.Factory.create(URL, true).downloadText(new Downloader.Callback<String>() {
            @Override
            public void onStartDownload(String url) {
            }

            @Override
            public void onDownloadProgressChanged(String url, float progress) {
            }

            @Override
            public void onDownloadFinished(String url, Downloader.ResultCode resultCode, String result) {
                synchronized (results) {
                    results.add(resultCode + " " + result);
                }
            }
        });
        // Waiting ends at the first result not marked FROM_LOCAL. On the first run that is
        // "SUCCESS {...}" alone; on the second run it comes after "FROM_LOCAL {"v":1}".
        LoginApp.await(() -> {
            synchronized (results) {
                return !results.isEmpty() && !results.get(results.size() - 1).startsWith("FROM_LOCAL");
            }
        });
        return results;
    }

    @Test
    public void textIsFetchedKeptAndRenewed() throws Exception {
        server = StubServer.startForApp();
        Utils.init(RuntimeEnvironment.getApplication());
        server.store().putFile("static.app.example/wegamex/configs/common.json", "{\"v\":1}".getBytes(StandardCharsets.UTF_8));
        // With nothing kept yet, the only callback is SUCCESS with the server text.
        assertEquals("[SUCCESS {\"v\":1}]", download().toString());

        Thread.sleep(1100); // Last-Modified counts whole seconds
        server.store().putFile("static.app.example/wegamex/configs/common.json", "{\"v\":2}".getBytes(StandardCharsets.UTF_8));
        // The kept {"v":1} arrives first as FROM_LOCAL, then the newer file as SUCCESS {"v":2}.
        assertEquals("[FROM_LOCAL {\"v\":1}, SUCCESS {\"v\":2}]", download().toString());
    }
}
