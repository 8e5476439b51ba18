/* Plain stand-in for Cronet (org.chromium.net, not served; a native network engine): requests are handed on to OkHttp. */
package org.chromium.net;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Hands each request on to one OkHttp client; cache, HTTP/2, QUIC and net-log settings are accepted and left to OkHttp. */
public class CronetEngine {
    final OkHttpClient client;

    CronetEngine(OkHttpClient client) {
        this.client = client;
    }

    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new UrlRequest.Builder(this, url, callback, executor);
    }

    public void startNetLogToFile(String fileName, boolean logAll) {
    }

    public static class Builder {
        public static final int HTTP_CACHE_DISABLED = 0;
        public static final int HTTP_CACHE_IN_MEMORY = 1;

        public Builder(Context context) {
        }

        public Builder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public Builder enableQuic(boolean value) {
            return this;
        }

        public Builder addQuicHint(String host, int port, int alternatePort) {
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine(new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build());
        }
    }
}
