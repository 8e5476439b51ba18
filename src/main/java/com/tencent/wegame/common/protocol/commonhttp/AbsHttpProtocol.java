/*
 * Sends a GET request for a base URL plus optional query parameters through the
 * HttpServiceProtocol service, then turns the reply into a typed result for a callback. Every
 * postReq overload funnels into reqNet, which builds the URL, adds a qimei cookie from
 * CookieHelper when one exists, and picks cache-then-network or network-only fetching. The reply
 * is posted to the main thread, checked against the callback's UI owner, and its UTF-8 body is
 * handed to the subclass's parseResponse. Parse exceptions and network errors both end in onFailed
 * with a negative code.
 */
package com.tencent.wegame.common.protocol.commonhttp;

import android.net.Uri;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.R;
import com.tencent.wegame.common.protocol.SafeCallbackHelper;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wgx.utils.ResourceUtils;

import kotlin.text.Charsets;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用http协议
 */
public abstract class AbsHttpProtocol<RESULT> {

    static final String TAG = AbsHttpProtocol.class.getSimpleName();

    private final String mBaseUrl;

    public AbsHttpProtocol(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void postReq() {
        postReq(null, null);
    }

    public void postReq(Map<String, Object> param) {
        postReq(param, null);
    }

    public void postReq(HttpProtocolCallback<RESULT> cb) {
        postReq(null, cb);
    }

    public void postReq(Map<String, Object> param, HttpProtocolCallback<RESULT> cb) {
        postReq(param, cb, false);
    }

    /**
     * The request goes out as an HTTP GET; isNeedReportLocaldata only chooses whether a cached
     * copy may be delivered.
     */
    public void postReq(Map<String, Object> param, HttpProtocolCallback<RESULT> cb, boolean isNeedReportLocaldata) {
        reqNet(param, cb, isNeedReportLocaldata);
    }

    public static String getDomainFromUrl(String urlString) {
        try {
            URI uri = new URI(urlString);
            String host = uri.getHost();
            if (host.startsWith("www.")) {
                host = host.substring(4);
            }
            return host;
        } catch (URISyntaxException | NullPointerException e) {
            TLog.printStackTrace(e);
        }
        return "";
    }

    /**
     * 获取数据
     */
    private void reqNet(Map<String, Object> param, HttpProtocolCallback<RESULT> cb, boolean isNeedReportLocaldata) {
        String url = buildRequestUrl(param);

        // Without the service, the request is dropped and the callback is never invoked.
        HttpServiceProtocol httpService = WGServiceManager.findService(HttpServiceProtocol.class);
        if (httpService == null) {
            TLog.w(TAG, "reqNet httpService is null");
            return;
        }
        httpService.get(
                url,
                isNeedReportLocaldata ? HttpServiceProtocol.NetworkStrategy.CacheThenNetwork : HttpServiceProtocol.NetworkStrategy.NetworkOnly,
                new HashMap<String, String>() {
                    {
                        // The cookie is chosen from the base URL's domain; a null cookie string
                        // means no Cookie header.
                        String domain = getDomainFromUrl(mBaseUrl);
                        String cookieString = CookieHelper.buildCookieString(domain);
                        if (cookieString != null) {
                            put("Cookie", cookieString);
                        }
                    }
                },
                (code, data) -> {
                    TLog.d(TAG, "CommonHttpProtocol.onDownloadFinished:url=" + url + " code=" + code);

                    // The liveness check and all cb calls run on the main thread, at delivery
                    // time.
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Without a callback, or when the owning UI component is gone, no
                            // callback runs, but data is still recycled.
                            if (cb == null || SafeCallbackHelper.isEnclosingUIComponentDestroyed(cb)) {
                                TLog.w(TAG, "ui container is released, callback " + cb);
                                if (data != null)
                                    data.recycle();
                                return;
                            }

                            if (code == HttpServiceProtocol.ErrorCode.Succeeded && data != null) {
                                try {
                                    RESULT results = parseResponse(data.asText(Charsets.UTF_8));
                                    cb.onSucceeded(results, data.isLocalCache());
                                } catch (Exception e) {
                                    TLog.printStackTrace(e);
                                    // A parse failure reports -1 with a null message, while
                                    // network failures carry a prompt string.
                                    cb.onFailed(-1, null);
                                } finally {
                                    data.recycle();
                                }
                            } else {
                                // NetworkUnavailable maps to -5; any other failure, including
                                // success with null data, maps to -1.
                                int errorCode = -1;
                                if (code == HttpServiceProtocol.ErrorCode.NetworkUnavailable) {
                                    errorCode = -5;
                                }
                                cb.onFailed(errorCode, ResourceUtils.getResourceString(R.string.network_error_prompt));
                            }
                        }
                    });
                }
        );
    }

    private String buildRequestUrl(Map<String, Object> param) {

        // 处理参数
        if (mBaseUrl == null || param == null || param.size() == 0) {
            return mBaseUrl;
        }

        StringBuilder sbURL = new StringBuilder();
        sbURL.append(mBaseUrl);

        // A base that already has a query string is continued with & rather than given a second ?.
        if (!mBaseUrl.contains("?")) {
            sbURL.append("?");
        } else {
            sbURL.append("&");
        }
        Object[] keys = param.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                sbURL.append("&");
            }
            // Only values pass through Uri.encode; a null value becomes the text "null".
            sbURL.append(keys[i]).append("=").append(Uri.encode(String.valueOf(param.get(keys[i]))));
        }

        return sbURL.toString();
    }

    /**
     * Runs on the main thread; any exception becomes onFailed(-1, null).
     */
    protected abstract RESULT parseResponse(String responseStr) throws Exception;
}
