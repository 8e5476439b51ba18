/*
 * Fetches each image for Glide with the app's OkHttpClient, reads the whole response into memory
 * and hands Glide a stream over those bytes. Factory builds one fetcher per GlideUrl, and
 * WGImageLoaderUtils registers it in place of Glide's GlideUrl loader. Every finished or failed
 * download is also reported, with its time and size, to the static ImageDownloader listeners from
 * the thread running loadData.
 */
package com.tencent.wegame.common.imageloader;

import android.os.SystemClock;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide fetcher that downloads image URLs with the app's OkHttpClient and tells the
 * ImageDownloader listeners how each download went (for the image download reports).
 */
public class WGOkHttpStreamFetcher implements DataFetcher<InputStream> {

    /** Hears each image download: time in seconds, size in KB. */
    public interface DownloaderCallbackInner {
        void onDataFinished(String url, float timeCost, float dataSize);

        void onDataFailed(String url, Exception e);
    }

    /** The listeners of all image downloads. */
    public static class ImageDownloader {

        /**
         * Copy-on-write, so notify iterates a snapshot: listeners can be added or removed from any
         * thread, even during a notification. The same listener added twice is called twice.
         */
        private static final List<DownloaderCallbackInner> listeners = new CopyOnWriteArrayList<>();

        public static void addListener(DownloaderCallbackInner listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        public static void removeListener(DownloaderCallbackInner listener) {
            // Removes one occurrence of listener.
            listeners.remove(listener);
        }

        static void notifyFinished(String url, float timeCost, float dataSize) {
            for (DownloaderCallbackInner listener : listeners) {
                listener.onDataFinished(url, timeCost, dataSize);
            }
        }

        static void notifyFailed(String url, Exception e) {
            for (DownloaderCallbackInner listener : listeners) {
                listener.onDataFailed(url, e);
            }
        }
    }

    private final OkHttpClient client;
    private final GlideUrl url;
    /**
     * Volatile so that cancel, which may run on another thread, sees the call loadData made.
     */
    private volatile Call call;

    public WGOkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        String urlString = url.toStringUrl();
        Request.Builder builder = new Request.Builder().url(urlString);
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Timing starts before the call is made and stops after the whole body is read, so it
        // covers connection and download.
        long start = SystemClock.elapsedRealtime();
        try {
            call = client.newCall(builder.build());
            // execute blocks until the response headers arrive; a cancelled call makes it throw an
            // IOException.
            Response response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                // Glide's HttpException is an IOException, so a non-2xx reply or one without a
                // body is reported by the catch below like a network error.
                throw new HttpException(response.message(), response.code());
            }
            // bytes() reads the whole body into memory and closes it.
            byte[] bytes = body.bytes();
            // Example: 1500 ms and 51200 bytes report 1.5 s and 50 KB.
            ImageDownloader.notifyFinished(urlString, (SystemClock.elapsedRealtime() - start) / 1000f, bytes.length / 1024f);
            callback.onDataReady(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            ImageDownloader.notifyFailed(urlString, e);
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel see the same call; before
        // loadData makes one there is nothing to cancel.
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came from the network, which its disk cache strategy uses to
        // decide what to store.
        return DataSource.REMOTE;
    }

    /** Glide ModelLoader of GlideUrls through WGOkHttpStreamFetcher. */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
                    // The cache key is the GlideUrl itself; width, height and options don't change
                    // the fetch.
                    return new LoadData<>(new ObjectKey(model), new WGOkHttpStreamFetcher(client, model));
                }

                @Override
                public boolean handles(GlideUrl model) {
                    // This loader takes every GlideUrl.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
