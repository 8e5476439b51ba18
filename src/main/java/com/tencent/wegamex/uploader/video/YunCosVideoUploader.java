/*
 * COS uploader for videos. It reports the object's access URL on success, the exception message on
 * failure, and progress as a whole percentage. Objects go under a video folder in the bucket held
 * by YunCosManager. Each name is built from the current time, a random number below 100 and a
 * suffix taken from the source path.
 */
package com.tencent.wegamex.uploader.video;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.txcos.YunCosManager;
import com.tencent.wegamex.uploader.txcos.YunCosUploader;

public class YunCosVideoUploader extends YunCosUploader {
    public YunCosVideoUploader(Context context) {
        super(context);
    }

    @Override
    public void handlerSuccessResult(CosXmlRequest request, CosXmlResult result,FileUploader.Callback callback) {
        if(callback!=null){
            try {
                String vid = result.accessUrl;
                callback.onUploadEnd(null, 0, vid);
            } catch (Throwable e) {
                TLog.printStackTrace(e);
                // If reporting success throws, the same URL is reported again, this time with -1.
                callback.onUploadEnd(null, -1,result.accessUrl);
            }
        }
    }

    @Override
    public void handlerFailResult(CosXmlRequest request, CosXmlClientException clientException,
                                     CosXmlServiceException serviceException, FileUploader.Callback callback) {
        if(callback!=null){
            try {
                // Uses the client exception's message first, then the service exception's message,
                // otherwise an empty string.
                String message = clientException != null ? clientException.getMessage()
                        : (serviceException != null ? serviceException.getMessage() : "");
                callback.onUploadEnd(null, -1, message);
            } catch (Throwable e) {
                TLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void handlerProgress(Long complete, Long target,FileUploader.Callback callback) {
        if(callback!=null){
            // For example, 3,000 of 12,000 bytes gives 25.
            callback.onUploadProgress(null,(int)((complete*1.0f/target)*100),100);
        }
    }

    @Override
    public String getCosPath(String srcPath){
        String realFileName = "";
        if(srcPath.lastIndexOf(".") > 0) {
            realFileName = srcPath.substring(srcPath.lastIndexOf(".") - 1);
        } else {
            // Paths with no dot, or with a dot only at index 0, get .mp4.
            realFileName = ".mp4";
        }
        // The random part ranges from 0 to 99, so two uploads in the same millisecond can still
        // get different keys.
        return "/media/video/" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 100))+realFileName;
    }

    @Override
    public String getCosBucket() {
        return YunCosManager.getInstance().getCosBucket();
    }
}
