/*
 * Template for FileUploader implementations. upload reports start and checks that the path is a
 * content URI or an existing file. It then hands off to the subclass's onSend, or else ends at
 * once with code -1 and a null response.
 */
package com.tencent.wegamex.uploader.base;

import android.content.ContentResolver;

import com.tencent.common.log.TLog;

import java.io.File;

public abstract class BaseFileUploader implements FileUploader {
    private static final String tag = BaseFileUploader.class.getSimpleName();


    @Override
    public void upload(String filePath, Callback callback) {
        if (callback != null) {
            callback.onUploadStart(this);
        }
        // Content URIs skip the existence check because they are not file-system paths. A null
        // filePath throws NullPointerException here, after onUploadStart has already fired.
        if (filePath.startsWith(ContentResolver.SCHEME_CONTENT)||new File(filePath).exists()){
            onSend(filePath,callback);
        }else {
            TLog.w(tag, "File not exist ! file:" + filePath);
            if (callback != null) {
                callback.onUploadEnd(BaseFileUploader.this,-1,null);
            }
        }
    }

    protected abstract void onSend(String filePath,Callback callback);
}
