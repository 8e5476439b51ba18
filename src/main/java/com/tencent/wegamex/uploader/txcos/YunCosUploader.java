/*
 * Base uploader that sends a local file or a content URI to COS through a TransferManager, leaving
 * the bucket, the object key and result reporting to subclasses. upload builds the object key from
 * the caller's path, resolves a content URI to a file path, and starts the transfer. It then wires
 * progress, success and failure listeners that forward to the abstract handlers with the caller's
 * callback. YunCosManager.init must already have run, because the transfer uses its shared
 * service.
 */
package com.tencent.wegamex.uploader.txcos;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.common.log.TLog;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.wegamex.uploader.base.FileUploader;

public abstract class YunCosUploader implements FileUploader {
    protected Context context;
    public YunCosUploader(Context context){
        this.context = context;
    }

    @Override
    public void upload(String srcPath, Callback callback) {

        // 创建 TransferConfig 对象
        TransferConfig transferConfig = new TransferConfig.Builder()
                .build();

// 初始化 TransferManager
        TransferManager transferManager = new TransferManager(YunCosManager.getInstance().getCosXmlService(), transferConfig);
        String bucket =  getCosBucket(); //桶名.

// 上传对象
        String cosPath = getCosPath(srcPath);
        // Runs after getCosPath, so the object key is built from the caller's original string, not
        // from the resolved file path.
        srcPath = getFilePathFromContentUri(srcPath,context);
        TLog.d("YunCosUploader","srcPath="+srcPath);
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, null);

        initCOSXMLUploadTask(cosxmlUploadTask, callback);
    }

    protected void initCOSXMLUploadTask(COSXMLUploadTask cosxmlUploadTask, FileUploader.Callback callback) {
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                handlerProgress(complete,target,callback);
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                handlerSuccessResult(request,result,callback);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Prints the client exception when there is one, otherwise the service exception,
                // then hands both to the subclass.
                if (clientException != null) {
                    clientException.printStackTrace();
                } else {
                    serviceException.printStackTrace();
                }
                handlerFailResult(request,clientException,serviceException,callback);
            }
        });
    }

    /**
     * Called from the COS result listener; subclasses decide what to report through the callback.
     */
    public abstract void handlerSuccessResult(CosXmlRequest request, CosXmlResult result,
                                                 Callback callback);

    public abstract void handlerFailResult(CosXmlRequest request, CosXmlClientException clientException,
                                              CosXmlServiceException serviceException, Callback callback);

    /**
     * Receives the bytes sent so far and the total bytes, boxed from the listener's long values.
     */
    public abstract void handlerProgress(Long complete, Long target, Callback callback);


    public static String getFilePathFromContentUri(String selectedVideoUri, Context context) {
        if(!selectedVideoUri.startsWith("content://")){
            return selectedVideoUri;
        }
        Uri uri = Uri.parse(selectedVideoUri);
        String[] filePathColumn = { MediaStore.MediaColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri,filePathColumn, null, null, null);
        if (cursor == null) {
            return selectedVideoUri;
        }
        String filePath = selectedVideoUri;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading the column throws.
            cursor.close();
        }
        return filePath;
    }

    /**
     * Object key inside the bucket, derived from the path as the caller passed it.
     */
    public abstract String getCosPath(String srcPath);

    public abstract String getCosBucket();
}
