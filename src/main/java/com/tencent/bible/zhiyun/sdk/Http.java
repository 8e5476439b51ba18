package com.tencent.bible.zhiyun.sdk;

import com.tencent.common.log.TLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * The report's HTTP requests, direct or through the system's proxy.
 */
public class Http {
    private static final String TAG = "ZhiYun.Http";

    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    public static class HttpProxy {
        /**
         * The proxy that the system properties name, if any.
         */
        public static final HttpProxy S_DEFAULT = new HttpProxy(System.getProperty("http.proxyHost"),
                Integer.getInteger("http.proxyPort", 80));

        final String host;
        final int port;

        public HttpProxy(String host, int port) {
            this.host = host;
            this.port = port;
        }

        Proxy toProxy() {
            return host == null || host.isEmpty() ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        }
    }

    /**
     * Sends content with the given method; extraHost, when set, goes into the Host header (for a
     * URL that names the server by its address). Returns the HTTP status, or -1 on failure.
     */
    public static int doRequest(String url, String method, String content, boolean useCaches, HttpProxy proxy,
                                int connectTimeout, int readTimeout, String extraHost) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy.toProxy()));
            conn.setRequestMethod(method);
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (extraHost != null) {
                conn.setRequestProperty("Host", extraHost);
            }
            if (content != null && !"GET".equalsIgnoreCase(method)) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(content.getBytes("UTF-8"));
                out.close();
            }
            return conn.getResponseCode();
        } catch (Exception e) {
            TLog.w(TAG, "request failed: " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
