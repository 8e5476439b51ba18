/*
 * Creates a new FileUploader on every call: one kind for pictures and one for videos.
 */
package com.tencent.wegamex.uploader;

import android.content.Context;

import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.pic.YunCosPicUploader;
import com.tencent.wegamex.uploader.video.CdnVideoUploader;

public class UploaderFactory {
    public static FileUploader cdnPicSender(Context context, String url) {
         // The url argument is not used for pictures; only the context is passed on.
         return new YunCosPicUploader(context);
    }

    public static FileUploader cdnVideoSender(Context context, String url) {

        return new CdnVideoUploader(context, url);
    }
}
