/*
 * Process-wide cache of album art keyed by URL. fetch returns cached art directly. Otherwise it
 * downloads on one background thread, scales the picture to two sizes, stores the pair in an LRU
 * cache and posts the result to the main thread. getBitmap and getIconImage only read the cache
 * and return null until a fetch has succeeded.
 */
package com.tencent.wegame.musicplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.tencent.common.log.TLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album art by URL: the picture and a small icon of it, fetched once and kept in memory.
 */
public class AlbumArtCache {

    private static final String TAG = "AlbumArtCache";

    /**
     * Longest side, in pixels, of the stored full picture; ICON_SIZE is the same limit for the
     * icon.
     */
    private static final int MAX_ART_SIZE = 480;

    private static final int ICON_SIZE = 128;

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    /**
     * Budget of 12 MiB counted in bitmap bytes. When scale returns the same bitmap for both
     * entries (an image of 128 px or less), its bytes are counted twice.
     */
    private final LruCache<String, Bitmap[]> mCache = new LruCache<String, Bitmap[]>(12 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap[] value) {
            return value[0].getByteCount() + value[1].getByteCount();
        }
    };

    /**
     * One worker thread, so downloads run one at a time in the order they were requested.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    public Bitmap getBitmap(String artUrl) {
        Bitmap[] result = mCache.get(artUrl);
        // Entry 0 is the full picture and entry 1 the icon, as stored by fetch.
        return result == null ? null : result[0];
    }

    public Bitmap getIconImage(String artUrl) {
        Bitmap[] result = mCache.get(artUrl);
        return result == null ? null : result[1];
    }

    /**
     * Calls the listener on the main thread, at once when the art is cached.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        Bitmap[] cached = mCache.get(artUrl);
        if (cached != null) {
            // On a cache hit the listener is called on the caller's thread before fetch returns,
            // not posted to the main thread.
            listener.onFetched(artUrl, cached[0], cached[1]);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Network errors and undecodable data both reach the catch block. Nothing is
                    // cached in that case, so a later fetch tries again.
                    Bitmap bitmap = download(artUrl);
                    // Both sizes are made from the same download; e.g. a 1000x500 image is stored
                    // as 480x240 and 128x64.
                    final Bitmap[] art = new Bitmap[]{scale(bitmap, MAX_ART_SIZE), scale(bitmap, ICON_SIZE)};
                    mCache.put(artUrl, art);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFetched(artUrl, art[0], art[1]);
                        }
                    });
                } catch (final Exception e) {
                    TLog.e(TAG, "fetch " + artUrl + " failed: " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(artUrl, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Throws IllegalStateException when the stream does not decode to a bitmap; the connection is
     * disconnected in every case.
     */
    private static Bitmap download(String artUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(artUrl).openConnection();
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalStateException("not an image");
            }
            return bitmap;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An image whose longer side is already within maxSize is returned as is. Otherwise both sides
     * are scaled by maxSize / longer side, with at least 1 px each; e.g. 2000x1 at 128 gives ratio
     * 0.064, so the result is 128x1 instead of 128x0.
     */
    private static Bitmap scale(Bitmap bitmap, int maxSize) {
        int larger = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (larger <= maxSize) {
            return bitmap;
        }
        float ratio = (float) maxSize / larger;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
    }

    /**
     * Only onFetched has to be implemented; onError does nothing unless it is overridden.
     */
    public static abstract class FetchListener {
        public abstract void onFetched(String artUrl, Bitmap bitmap, Bitmap icon);

        public void onError(String artUrl, Exception e) {
        }
    }
}
