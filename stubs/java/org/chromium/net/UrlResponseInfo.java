/* Plain stand-in for Cronet (org.chromium.net, not served; a native network engine): requests are handed on to OkHttp. */
package org.chromium.net;

import java.util.List;
import java.util.Map;

/**
 * Concrete value holder; Cronet's real UrlResponseInfo is abstract and also offers getUrlChain,
 * getHttpStatusText and wasCached.
 */
public class UrlResponseInfo {
    private final String url;
    private final int httpStatusCode;
    private final List<Map.Entry<String, String>> headers;
    private final String negotiatedProtocol;
    long receivedByteCount;

    UrlResponseInfo(String url, int httpStatusCode, List<Map.Entry<String, String>> headers, String negotiatedProtocol) {
        this.url = url;
        this.httpStatusCode = httpStatusCode;
        this.headers = headers;
        this.negotiatedProtocol = negotiatedProtocol;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public List<Map.Entry<String, String>> getAllHeadersAsList() {
        return headers;
    }

    public String getNegotiatedProtocol() {
        return negotiatedProtocol;
    }

    public long getReceivedByteCount() {
        return receivedByteCount;
    }
}
