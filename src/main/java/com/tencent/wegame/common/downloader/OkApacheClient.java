/*
 * Every execute overload funnels into execute(HttpHost, HttpRequest, HttpContext). That method
 * builds the URL, copies headers and any entity into an OkHttp request, runs the call
 * synchronously, and copies the status, headers and body stream back. The handler overloads wrap
 * that call and consume the entity afterwards. The HttpContext argument is never read, and params
 * is a fresh BasicHttpParams that nothing here reads.
 */
package com.tencent.wegame.common.downloader;

import com.tencent.wegame.common.utils.OkHttpClientHolder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The Apache HttpClient API that the downloader speaks, carried out by OkHttp: each request is
 * sent as an OkHttp call (to the replacement server when the wegamex.server setting is given) and
 * its answer handed back as an Apache response whose entity streams the body.
 */
public class OkApacheClient implements HttpClient {
    /**
     * Every call goes through this client, which the caller supplies.
     */
    private final OkHttpClient client;
    private final HttpParams params = new BasicHttpParams();

    public OkApacheClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // The cast picks the context overload; a bare null would be ambiguous with the
        // ResponseHandler overload of the same arity.
        return execute(null, request, (HttpContext) null);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
        return execute(null, request, context);
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
        return execute(target, request, (HttpContext) null);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return execute(null, request, handler, null);
    }

    @Override
    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
        return execute(null, request, handler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
        return execute(target, request, handler, null);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context) throws IOException {
        HttpResponse response = execute(target, request, context);
        try {
            // The entity is consumed in finally, so this happens even when the handler throws.
            return handler.handleResponse(response);
        } finally {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
        }
    }

    @Override
    public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
        // An HttpUriRequest carries its full URI. Otherwise the target's scheme, host and port are
        // prefixed to the request line's path, so target must be non-null in that case.
        String url = request instanceof HttpUriRequest ? ((HttpUriRequest) request).getURI().toString()
                : target.toURI() + request.getRequestLine().getUri();
        Request.Builder builder = new Request.Builder().url(OkHttpClientHolder.serverUrl(url));
        String contentType = null;
        for (Header header : request.getAllHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
            // Captured so the body's media type matches the header. If Content-Type appears more
            // than once, the last value wins, and every copy is still added as a header.
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                contentType = header.getValue();
            }
        }
        RequestBody body = null;
        if (request instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            // A Content-Type header takes precedence over the entity's own type.
            if (contentType == null && entity.getContentType() != null) {
                contentType = entity.getContentType().getValue();
            }
            // The whole entity is read into memory with toByteArray before it is sent.
            body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, EntityUtils.toByteArray(entity));
        }
        // The method name is passed as given. A request without an entity gets a null body, which
        // OkHttp accepts for GET but rejects for methods that require a body, such as POST.
        builder.method(request.getRequestLine().getMethod(), body);

        Response response = client.newCall(builder.build()).execute();
        // The status line always reports HTTP/1.1, whatever protocol OkHttp used.
        BasicHttpResponse result = new BasicHttpResponse(HttpVersion.HTTP_1_1, response.code(), response.message());
        for (int i = 0; i < response.headers().size(); i++) {
            result.addHeader(response.headers().name(i), response.headers().value(i));
        }
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // Wraps the live body stream, so the OkHttp response stays open until the caller reads
            // or consumes the entity. A contentLength of -1 passes through as an unknown length.
            InputStreamEntity entity = new InputStreamEntity(responseBody.byteStream(), responseBody.contentLength());
            if (responseBody.contentType() != null) {
                entity.setContentType(responseBody.contentType().toString());
            }
            result.setEntity(entity);
        }
        return result;
    }

    @Override
    public HttpParams getParams() {
        return params;
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return null;
    }
}
