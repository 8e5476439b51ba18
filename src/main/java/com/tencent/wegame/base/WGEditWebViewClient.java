/*
 * Lets a WebView fetch images through the app's HTTP service and shows local fallbacks when
 * loading fails. For each requested URL, shouldInterceptRequest first sends a blocking HEAD
 * request. If that fails or the Content-Type is not an image, it returns null so WebView loads the
 * URL itself. Otherwise it returns a response whose stream downloads the body on first read, using
 * the cache-then-network strategy, and serves a bundled placeholder image on a failed download or
 * a non-200 HEAD status. Page load errors replace the page with a local error page.
 */
package com.tencent.wegame.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WGEditWebViewClient extends WebViewClient {

    private Context mContext;

    public WGEditWebViewClient(Context context) {
        mContext = context;
    }

    /**
     * Sends a HEAD request on the calling thread. Returns null if the URL is not an HTTP URL or the
     * request throws IOException, so callers must handle a missing response.
     */
    private Response headStatus(String url) {
        // A new client is built on every call, so no connection pool or settings are shared
        // between requests.
        OkHttpClient client = new OkHttpClient.Builder().build();

        Response response = null;
        try {
            Request request = new Request.Builder().url(url).head().build();
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
        // WebView calls shouldInterceptRequest off the UI thread, so this blocking HEAD delays
        // only that resource's load.
        final Response headResponse = headStatus(url);

        WebResourceResponse webResourceResponse = null;
        try {
            if (headResponse == null) {
                return null;
            }
            // If the header is missing, the next line throws inside the try, and the outer catch
            // turns that into a null return, the same as a non-image type.
            String contentType = headResponse.header("Content-Type");
            // A non-image Content-Type returns null so WebView loads the resource itself, as
            // does a failed HEAD request.
            if (contentType.indexOf("image") == -1) {
                return null;
            }

            // The MIME type is fixed whatever the real image format, and the body is not fetched
            // until WebView first reads from this stream.
            webResourceResponse = new WebResourceResponse("image/jpg", "UTF-8", new InputStream() {

                // Filled on the first read() by the download or the placeholder. Later reads pass
                // straight through to it.
                private InputStream inputStream = null;

                @Override
                public void close() throws IOException {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }

                // Only the single-byte read is overridden, so every byte goes through this method.
                // Only the first call does the work and can block.
                public int read() throws IOException {
                    if (inputStream == null) {

                        if(headResponse != null && headResponse.code()== 200){


                            // The service answers through a callback, so the latch, with a count
                            // of one, makes this read wait until the callback has set inputStream.
                            final CountDownLatch countDownLatch = new CountDownLatch(1);
                            WGServiceManager.findService(HttpServiceProtocol.class).get(url, HttpServiceProtocol.NetworkStrategy.CacheThenNetwork,
                                    new HttpServiceProtocol.OnFinishedListener() {
                                @Override
                                public void onFinished(HttpServiceProtocol.ErrorCode errorCode,
                                                       HttpServiceProtocol.ResponseData httpResponseData) {
                                    try {
                                        if (errorCode == HttpServiceProtocol.ErrorCode.Succeeded) {
                                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(httpResponseData.asByteArray());
                                            inputStream = byteArrayInputStream;
                                        } else {
                                            InputStream placeholderStream = mContext.getAssets().open("image_placeholder.png");
                                            inputStream = placeholderStream;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The count drops after the try, so a throwing branch still
                                    // releases the waiting reader, leaving inputStream null.
                                    countDownLatch.countDown();
                                }
                            });

                            try {
                                // There is no timeout. If the thread is interrupted, inputStream
                                // may still be null and the read below returns -1, giving an empty
                                // body.
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // A status other than 200 gets the placeholder asset.
                            InputStream placeholderStream = mContext.getAssets().open("image_placeholder.png");
                            inputStream = placeholderStream;
                        }
                    }

                    if (inputStream != null) {
                        return inputStream.read();
                    }

                    // -1 marks end of stream, so a null stream reads as an empty body.
                    return -1;
                }
            });

            // 200 is reported even when the placeholder is served instead of the real image.
            webResourceResponse.setStatusCodeAndReasonPhrase(200, "OK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return webResourceResponse;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Loads the error page into the same WebView, replacing whatever failed.
        view.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every URL in place rather than handing it to
        // another app.
        return false;
    }
}
