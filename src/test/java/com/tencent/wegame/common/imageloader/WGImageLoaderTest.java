/*
 * Serves a 6×4 red PNG from a local HTTP server, sets up the image loader with the app's OkHttp
 * client and registers a download listener. It then asks WGImageLoader for the URL and idles the
 * main looper until the load listener receives a bitmap. The test checks the bitmap's size and
 * colour, and that the download listener recorded that URL exactly once. The server is kept in a
 * field so the @After method can stop it even when an assertion fails.
 */
package com.tencent.wegame.common.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.wegame.common.utils.OkHttpClientHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The image loader: set up as MGApplication does it, an image URL is fetched through the app's
 * OkHttp fetcher, decoded, handed to the listener and reported to the download listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WGImageLoaderTest {

    /**
     * Null until the test creates the server, which is why stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of zero stops the server without waiting for running exchanges to finish.
            server.stop(0);
        }
    }

    @Test
    public void loadImageFetchesDecodesAndReportsTheDownload() throws Exception {
        // Width and height differ, so the size assertions would catch swapped dimensions.
        Bitmap source = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so every decoded pixel should still be
        // pure red.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // Passing the exact body length sets Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";

        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGImageLoaderUtils.init(false, app.getCacheDir().getAbsolutePath() + "/img", OkHttpClientHolder.getHttpClient());
        final List<String> downloads = new ArrayList<>();
        // Registered before loadImage so the finished download is recorded; a failure is not
        // recorded, which leaves the list empty for the final assertions.
        WGOkHttpStreamFetcher.ImageDownloader.addListener(new WGOkHttpStreamFetcher.DownloaderCallbackInner() {
            @Override
            public void onDataFinished(String u, float timeCost, float dataSize) {
                downloads.add(u);
            }

            @Override
            public void onDataFailed(String u, Exception e) {
            }
        });

        // A one-element array lets the anonymous listener hand the bitmap back to the test.
        final Bitmap[] loaded = new Bitmap[1];
        WGImageLoader.loadImage(app, url, new WGImageLoader.LoadImageListener() {
            @Override
            public void onLoadSucceeded(String u, Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onLoadFailed(int errCode, String u) {
            }
        });
        // At most 200 rounds of 20 ms, about 4 seconds. Each round idles the paused main looper so
        // work posted to it runs, and the loop stops early once a bitmap has arrived.
        for (int i = 0; i < 200 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(loaded[0]);
        assertEquals(6, loaded[0].getWidth());
        assertEquals(4, loaded[0].getHeight());
        // OR-ing in 0xFF000000 forces full alpha, so only the RGB channels are compared with
        // Color.RED.
        assertEquals(Color.RED, loaded[0].getPixel(1, 1) | 0xFF000000);
        assertEquals(1, downloads.size());
        assertEquals(url, downloads.get(0));
    }
}
