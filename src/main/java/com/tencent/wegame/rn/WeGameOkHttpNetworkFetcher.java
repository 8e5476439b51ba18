/*
 * Fetches images for Fresco over OkHttp. Any headers attached to a React Native image request are
 * copied onto the HTTP request, and OkHttp is told not to store the response in its cache. fetch
 * builds the request and hands it to the inherited fetchWithRequest, which runs the call and
 * reports to the callback.
 */
package com.tencent.wegame.rn;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.fresco.ReactNetworkImageRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WeGameOkHttpNetworkFetcher extends OkHttpNetworkFetcher {
    public WeGameOkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    /**
     * Copies a React Native readable map into a string map key by key, reading each value with
     * getString. A null map gives null, and a map with no keys gives an empty map.
     */
    private Map<String, String> getHeaders(ReadableMap headers) {
        if (headers == null) {
            return null;
        }
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        Map<String, String> headersMap = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            String value = headers.getString(key);
            headersMap.put(key, value);
        }
        return headersMap;
    }


    @Override
    public void fetch(OkHttpNetworkFetcher.OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback callback) {
        // Stamps the submit time that the fetch state keeps for its timing figures.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();

        // Only a ReactNetworkImageRequest carries headers. Any other image request, or one with
        // null headers, falls through to an empty map, so Headers.of never gets null.
        Map<String, String> headers = fetchState.getContext().getImageRequest() instanceof ReactNetworkImageRequest ?
                getHeaders(((ReactNetworkImageRequest) fetchState.getContext().getImageRequest()).getHeaders()) :
                null;
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        // noStore keeps OkHttp from writing the image into its HTTP cache. The request is a plain
        // GET to the URI as a string.
        Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noStore().build()).url(uri.toString()).headers(Headers.of(headers)).get().build();
        fetchWithRequest(fetchState, callback, request);
    }
}
