/*
 * Adapts the internal FileUploader callbacks to the service-level WGProgressServiceCallback for
 * picture and video uploads. Each method asks UploaderFactory for a fresh uploader and starts it
 * with the file path. It then translates the progress and end events, and drops the start event. A
 * null callback only suppresses reporting; the upload itself still runs.
 */
package com.tencent.wegamex.uploader;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.wegamex.service.WGProgressServiceCallback;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.uploader.base.FileUploader;

public class FileUploaderService implements FileUploaderServiceProtocol {

    @Override
    public void uploadPic(Context context, String uploadUrl, String filePath, final WGProgressServiceCallback<String> callback) {
        // The uploader is created per call and not kept, so nothing here is shared between
        // concurrent uploads.
        UploaderFactory.cdnPicSender(context, uploadUrl).upload(filePath, new FileUploader.Callback() {
            @Override
            public void onUploadStart(FileUploader uploader) {
            }

            @Override
            public void onUploadProgress(FileUploader uploader, int progress, int total) {
                if (callback != null) {
                    // Only the progress value is forwarded; total is dropped.
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onUploadEnd(FileUploader uploader, int code, String response) {
                if (callback == null) {
                    return;
                }
                // A picture counts as uploaded only when the code is 0 and the response text is
                // non-empty. Any other code, or an empty or null response, becomes onFail with a
                // fixed failure message.
                if (code == 0 && !TextUtils.isEmpty(response)) {
                    callback.onSuccess(0, response);
                } else {
                    callback.onFail("上传失败");
                }
            }
        });
    }

    @Override
    public void uploadVideo(Context context, String uploadUrl, String filePath, final WGProgressServiceCallback<String> callback) {
        UploaderFactory.cdnVideoSender(context, uploadUrl).upload(filePath, new FileUploader.Callback() {
            @Override
            public void onUploadStart(FileUploader uploader) {
            }

            @Override
            public void onUploadProgress(FileUploader uploader, int progress, int total) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onUploadEnd(FileUploader uploader, int code, String response) {
                if (callback == null) {
                    return;
                }
                // Unlike pictures, code 0 alone is enough here, so onSuccess may receive an empty
                // or null response.
                if (code == 0) {
                    callback.onSuccess(0, response);
                } else {
                    callback.onFail("上传失败");
                }
            }
        });
    }
}
