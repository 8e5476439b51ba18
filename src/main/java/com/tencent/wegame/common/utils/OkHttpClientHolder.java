package com.tencent.wegame.common.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The app's one OkHttpClient, shared by the HTTP service, the image loader and the RN images.
 */
public class OkHttpClientHolder {

    /** The setting "127.0.0.1:port" points every host at the replacement server (stubs/, README). */
    public static final String SERVER_SETTING = "wegamex.server";

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(serverUrl(chain.request().url().toString())).build()))
            .build();

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * With the setting, https://host/path?query becomes http://127.0.0.1:port/host/path?query;
     * without it (or for the server's own URLs) the URL stands.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_SETTING);
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || parsed == null || server.equals(parsed.host() + ":" + parsed.port())) {
            return url;
        }
        String query = parsed.encodedQuery();
        return "http://" + server + "/" + parsed.host() + parsed.encodedPath() + (query != null ? "?" + query : "");
    }
}
