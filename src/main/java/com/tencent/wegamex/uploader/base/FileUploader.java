/*
 * Contract for uploading a file by path, with start, progress and end events reported through
 * Callback.
 */
package com.tencent.wegamex.uploader.base;

public interface FileUploader {
    /**
     * 上传文件请求
     *
     * @param filePath 要上传的文件路径
     */
    void upload(String filePath, Callback callback);

    interface Callback {
        void onUploadStart(FileUploader task);

        void onUploadProgress(FileUploader task, int step, int total);

        void onUploadEnd(FileUploader task, int errorCode, String response);
    }
}
