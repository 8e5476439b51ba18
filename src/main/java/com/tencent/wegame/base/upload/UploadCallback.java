/*
 * Receives a batch upload's outcome; onFailed also receives the pairs already uploaded before the
 * failure.
 */
package com.tencent.wegame.base.upload;

import java.util.List;

public interface UploadCallback {
    void onFailed(List<StringPair> successPairs,String msg);
    void onSuccess(List<StringPair> successPairs);
}
