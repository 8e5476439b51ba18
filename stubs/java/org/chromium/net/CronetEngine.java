/*
 * Stand-in for Cronet (org.chromium.net), the native network engine that no registry serves: a
 * plain replacement with the members the app calls. Each UrlRequest is handed on to OkHttp (which
 * follows redirects itself); the callback then hears the response, its body read chunk by chunk
 * into the caller's buffers, and success or failure, on the request's executor. Cache, HTTP/2,
 * QUIC and net-log settings are accepted and have no effect.
 */
package org.chromium.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class CronetEngine {

    public abstract UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);

    public abstract void startNetLogToFile(String fileName, boolean logAll);

    public static class Builder {
        public static final int HTTP_CACHE_DISABLED = 0;
        public static final int HTTP_CACHE_IN_MEMORY = 1;
        public static final int HTTP_CACHE_DISK_NO_HTTP = 2;
        public static final int HTTP_CACHE_DISK = 3;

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
            return new OkHttpEngine(new OkHttpClient());
        }
    }

    private static class OkHttpEngine extends CronetEngine {
        private final OkHttpClient client;

        OkHttpEngine(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public UrlRequest.Builder newUrlRequestBuilder(final String url, final UrlRequest.Callback callback, final Executor executor) {
            return new UrlRequest.Builder() {
                private final Request.Builder request = new Request.Builder().url(url);
                private String method = "GET";
                private String contentType;
                private UploadDataProvider upload;

                @Override
                public UrlRequest.Builder setHttpMethod(String method) {
                    this.method = method;
                    return this;
                }

                @Override
                public UrlRequest.Builder addHeader(String header, String value) {
                    if ("Content-Type".equalsIgnoreCase(header)) {
                        contentType = value;
                    }
                    request.addHeader(header, value);
                    return this;
                }

                @Override
                public UrlRequest.Builder setUploadDataProvider(UploadDataProvider uploadDataProvider, Executor uploadExecutor) {
                    this.upload = uploadDataProvider;
                    return this;
                }

                @Override
                public UrlRequest build() {
                    return new OkHttpUrlRequest(client, request, method, contentType, upload, callback, executor);
                }
            };
        }

        @Override
        public void startNetLogToFile(String fileName, boolean logAll) {
        }
    }

    private static class OkHttpUrlRequest extends UrlRequest {
        private final OkHttpClient client;
        private final Request.Builder request;
        private final String method;
        private final String contentType;
        private final UploadDataProvider upload;
        private final Callback callback;
        private final Executor executor;
        private volatile Call call;
        private volatile boolean done;
        private InputStream body;
        private Info info;

        OkHttpUrlRequest(OkHttpClient client, Request.Builder request, String method, String contentType,
                         UploadDataProvider upload, Callback callback, Executor executor) {
            this.client = client;
            this.request = request;
            this.method = method;
            this.contentType = contentType;
            this.upload = upload;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void start() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestBody requestBody = upload == null ? null
                                : RequestBody.create(contentType == null ? null : MediaType.parse(contentType), readUpload());
                        call = client.newCall(request.method(method, requestBody).build());
                        Response response = call.execute();
                        info = new Info(response);
                        body = response.body() == null ? null : response.body().byteStream();
                        callback.onResponseStarted(OkHttpUrlRequest.this, info);
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            });
        }

        /** The whole body of the upload provider, read the way Cronet reads it. */
        private byte[] readUpload() throws IOException {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final long length = upload.getLength();
            final boolean[] last = {false};
            final IOException[] error = {null};
            UploadDataSink sink = new UploadDataSink() {
                @Override
                public void onReadSucceeded(boolean finalChunk) {
                    last[0] = finalChunk;
                }

                @Override
                public void onReadError(Exception exception) {
                    error[0] = new IOException(exception);
                }

                @Override
                public void onRewindSucceeded() {
                }

                @Override
                public void onRewindError(Exception exception) {
                }
            };
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            while (!last[0] && (length < 0 || out.size() < length)) {
                buffer.clear();
                upload.read(sink, buffer);
                if (error[0] != null) {
                    throw error[0];
                }
                buffer.flip();
                if (!buffer.hasRemaining() && !last[0]) {
                    break;
                }
                byte[] chunk = new byte[buffer.remaining()];
                buffer.get(chunk);
                out.write(chunk);
            }
            return out.toByteArray();
        }

        @Override
        public void followRedirect() {
        }

        @Override
        public void read(final ByteBuffer buffer) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] chunk = new byte[Math.min(buffer.remaining(), 8192)];
                        int n = body == null || chunk.length == 0 ? -1 : body.read(chunk);
                        if (n < 0) {
                            done = true;
                            if (body != null) {
                                body.close();
                            }
                            callback.onSucceeded(OkHttpUrlRequest.this, info);
                            return;
                        }
                        buffer.put(chunk, 0, n);
                        info.received += n;
                        callback.onReadCompleted(OkHttpUrlRequest.this, info, buffer);
                    } catch (Exception e) {
                        fail(e);
                    }
                }
            });
        }

        private void fail(Exception e) {
            done = true;
            callback.onFailed(this, info, new CronetException(String.valueOf(e.getMessage()), e));
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
            done = true;
            callback.onCanceled(this, info);
        }

        @Override
        public boolean isDone() {
            return done;
        }
    }

    private static class Info extends UrlResponseInfo {
        private final Response response;
        long received;

        Info(Response response) {
            this.response = response;
        }

        @Override
        public String getUrl() {
            return response.request().url().toString();
        }

        @Override
        public int getHttpStatusCode() {
            return response.code();
        }

        @Override
        public String getHttpStatusText() {
            return response.message();
        }

        @Override
        public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new AbstractMap.SimpleImmutableEntry<>(response.headers().name(i), response.headers().value(i)));
            }
            return headers;
        }

        @Override
        public String getNegotiatedProtocol() {
            return response.protocol().toString();
        }

        @Override
        public long getReceivedByteCount() {
            return received;
        }
    }
}
