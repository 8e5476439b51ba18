package com.tencent.bible.biz.reporterlog.upload;

/**
 * The end of a LogUploadTask.
 */
public interface ILogTaskCallback {
    void onTaskSucceed(String responseMsg);

    void onTaskFailed(int errorCode, String responseMsg);
}
