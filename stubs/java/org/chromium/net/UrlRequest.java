/* Plain stand-in for Cronet (org.chromium.net, not served; a native network engine): requests are handed on to OkHttp. */
package org.chromium.net;

import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request: start() runs it through OkHttp on the executor and calls back onResponseStarted;
 * each read() fills the buffer with the next part of the body (onReadCompleted), and the read
 * after the last byte ends in onSucceeded. A network failure ends in onFailed.
 */
public class UrlRequest {
    private final CronetEngine engine;
    private final Builder builder;
    private final Executor executor;
    private final Callback callback;
    private UrlResponseInfo info;
    private byte[] body;
    private int bodyPosition;
    private volatile boolean canceled;

    private UrlRequest(Builder builder) {
        this.engine = builder.engine;
        this.builder = builder;
        this.executor = builder.executor;
        this.callback = builder.callback;
    }

    public void start() {
        executor.execute(() -> {
            try {
                Request.Builder request = new Request.Builder().url(builder.url);
                String contentType = null;
                for (Map.Entry<String, String> header : builder.headers) {
                    if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                        contentType = header.getValue();
                    }
                    request.addHeader(header.getKey(), header.getValue());
                }
                RequestBody requestBody = null;
                if (builder.uploadDataProvider != null) {
                    // Cronet refuses an upload without a Content-Type header; here the body is
                    // sent with no media type.
                    requestBody = RequestBody.create(contentType == null ? null : MediaType.parse(contentType),
                            readUpload(builder.uploadDataProvider));
                }
                String method = builder.method != null ? builder.method : (requestBody != null ? "POST" : "GET");
                request.method(method, requestBody);
                try (Response response = engine.client.newCall(request.build()).execute()) {
                    List<Map.Entry<String, String>> headers = new ArrayList<>();
                    Headers h = response.headers();
                    for (int i = 0; i < h.size(); i++) {
                        headers.add(new AbstractMap.SimpleImmutableEntry<>(h.name(i), h.value(i)));
                    }
                    ResponseBody responseBody = response.body();
                    // The whole body is buffered before onResponseStarted; Cronet calls it once
                    // headers arrive and fetches the body as read() asks.
                    body = responseBody == null ? new byte[0] : responseBody.bytes();
                    info = new UrlResponseInfo(builder.url, response.code(), headers, response.protocol().toString());
                }
                if (!canceled) {
                    callback.onResponseStarted(this, info);
                }
            } catch (Exception e) {
                // Exceptions from onResponseStarted also end here as NetworkException; Cronet
                // reports callback exceptions as CallbackException.
                callback.onFailed(this, info, new NetworkException(e.getMessage(), e));
            }
        });
    }

    private static byte[] readUpload(UploadDataProvider provider) throws Exception {
        long length = provider.getLength();
        // A length of -1, which Cronet takes as a chunked upload, makes allocate throw here, so
        // the request ends in onFailed.
        ByteBuffer buffer = ByteBuffer.allocate((int) length);
        final Exception[] error = new Exception[1];
        UploadDataSink sink = new UploadDataSink() {
            @Override public void onReadSucceeded(boolean finalChunk) { }
            @Override public void onReadError(Exception exception) { error[0] = exception; }
            @Override public void onRewindSucceeded() { }
            @Override public void onRewindError(Exception exception) { error[0] = exception; }
        };
        while (buffer.position() < length && error[0] == null) {
            int before = buffer.position();
            provider.read(sink, buffer);
            if (buffer.position() == before) {
                break;
            }
        }
        if (error[0] != null) {
            throw error[0];
        }
        return buffer.array();
    }

    public void read(final ByteBuffer buffer) {
        executor.execute(() -> {
            if (canceled) {
                return;
            }
            if (bodyPosition >= body.length) {
                callback.onSucceeded(this, info);
                return;
            }
            int length = Math.min(buffer.remaining(), body.length - bodyPosition);
            buffer.put(body, bodyPosition, length);
            bodyPosition += length;
            info.receivedByteCount = bodyPosition;
            try {
                callback.onReadCompleted(this, info, buffer);
            } catch (Exception e) {
                callback.onFailed(this, info, new NetworkException(e.getMessage(), e));
            }
        });
    }

    /** OkHttp follows redirects itself, so no redirect is ever reported. */
    public void followRedirect() {
    }

    public void cancel() {
        // Cronet answers cancel() with onCanceled; this stub sends no further callback, and
        // onCanceled is never called.
        canceled = true;
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);

        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }
    }

    public static class Builder {
        private final CronetEngine engine;
        private final String url;
        private final Callback callback;
        private final Executor executor;
        private final List<Map.Entry<String, String>> headers = new ArrayList<>();
        private String method;
        private UploadDataProvider uploadDataProvider;

        Builder(CronetEngine engine, String url, Callback callback, Executor executor) {
            this.engine = engine;
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String header, String value) {
            headers.add(new AbstractMap.SimpleImmutableEntry<>(header, value));
            return this;
        }

        /**
         * The executor argument is ignored and the provider runs on the request's executor; Cronet
         * calls the provider on this one.
         */
        public Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            this.uploadDataProvider = provider;
            return this;
        }

        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }
}
