/*
 * No-op implementation of every download callback, so callers can extend it and override only the
 * events they need.
 */
package com.tencent.wegamex.frameworks.downloadservice;

public class SimpleDownloadCallback implements DownloadService.Callback{
    @Override
    public void onDownloadStart(DownloadTask downloadTask) {

    }

    @Override
    public void onDownloadProgress(DownloadTask downloadTask, int progress) {

    }

    @Override
    public void onDownloadFinish(DownloadTask task, boolean isSuccess, boolean isCanceled) {

    }
}
