/* Stand-in for the maker's COS upload SDK (com.tencent.cos.xml / com.tencent.qcloud.core, not served): uploads go to the replacement server over HTTP (README, stubs). */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One object upload: a PUT of the file to the bucket's host. With the setting
 * -Dwegamex.server=127.0.0.1:port the PUT goes to http://127.0.0.1:port/host/path, where the
 * replacement server keeps the object. Listeners are told on the main thread once both are set.
 */
public class COSXMLUploadTask {
    /**
     * All tasks share one thread, so uploads run one after another, each as a single PUT of the
     * whole body rather than in parts.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final CosXmlService service;
    private final CosXmlRequest request;
    private final File file;
    private final byte[] data;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private boolean started;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, File file, byte[] data) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.file = file;
        this.data = data;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Unlike the COS SDK, where upload() starts the transfer, this stub starts it the first time a
     * result listener is set; a task never given one never uploads.
     */
    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
        if (!started) {
            started = true;
            EXECUTOR.execute(this::run);
        }
    }

    private void run() {
        final String accessUrl = service.getObjectUrl(request.bucket, request.cosPath);
        try {
            QCloudLifecycleCredentials credentials = service.getCredentialProvider().getCredentials();
            RequestBody body = data != null
                    ? RequestBody.create(MediaType.parse("application/octet-stream"), data)
                    : RequestBody.create(MediaType.parse("application/octet-stream"), file);
            long total = body.contentLength();
            Request.Builder builder = new Request.Builder().url(targetUrl(accessUrl)).put(body);
            if (credentials instanceof SessionQCloudCredentials) {
                builder.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    final CosXmlServiceException e = new CosXmlServiceException(response.code(), response.message());
                    post(() -> resultListener.onFail(request, null, e));
                    return;
                }
                final CosXmlResult result = new CosXmlResult();
                result.httpCode = response.code();
                result.accessUrl = accessUrl;
                post(() -> {
                    // Progress is reported only once, after success, as total of total; no partial
                    // progress is ever sent, and none on failure.
                    if (progressListener != null) {
                        progressListener.onProgress(total, total);
                    }
                    resultListener.onSuccess(request, result);
                });
            }
        } catch (Exception e) {
            final CosXmlClientException ce = new CosXmlClientException(e.getMessage(), e);
            post(() -> resultListener.onFail(request, ce, null));
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String targetUrl(String accessUrl) {
        String server = System.getProperty("wegamex.server");
        if (server == null || server.isEmpty()) {
            return accessUrl;
        }
        URI uri = URI.create(accessUrl);
        return "http://" + server + "/" + uri.getHost() + uri.getRawPath();
    }
}
