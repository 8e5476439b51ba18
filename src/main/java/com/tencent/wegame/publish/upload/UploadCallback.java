/*
 * Receives the outcome of a batch upload as (local path, uploaded result) pairs.
 */
package com.tencent.wegame.publish.upload;

import java.util.List;

public interface UploadCallback {
    void onUploadSuccess(List<StringPair> pairs);
    void onUploadFailure(List<StringPair> pairs, String errMsg);
}
