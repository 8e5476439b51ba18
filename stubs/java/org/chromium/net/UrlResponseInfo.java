/* Stand-in for Cronet (see CronetEngine): what is known of a response. */
package org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class UrlResponseInfo {
    public abstract String getUrl();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    public abstract List<Map.Entry<String, String>> getAllHeadersAsList();

    public abstract String getNegotiatedProtocol();

    public abstract long getReceivedByteCount();
}
