package com.tencent.wegamex.uploader.base;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * A multipart upload: parameters, byte arrays and files, posted to a URL in the order added.
 */
public interface Uploader {

    boolean isUploading();

    void setConnectTimeout(long time);

    void setRetryTime(int n);

    Uploader addFile(String fieldName, File file);

    Uploader addData(String fieldName, byte[] data, int offset, int length, String fileName);

    Uploader setCookies(String cookies);

    Uploader addParameter(String name, String value);

    void clearUploadInfo();

    boolean cancel();

    void upload(String url, Listener listener);

    enum ErrorCode {
        NETWORK_NOT_AVAILABLE, HTTP_ERROR
    }

    interface Listener {
        void onUploadPrepared();

        void onUploadProgressChanged(float progress);

        void onUploadSuccess(Map<String, String> httpHeaders, String response);

        void onUploadFail(ErrorCode errorCode, int httpStatusCode);
    }

    class Builder {
        /**
         * An uploader whose callbacks run on the main thread.
         */
        public static Uploader build(Context context) {
            return new DefaultUploader(context, null);
        }
    }
}
