/*
 * Uploads an image to COS through a TransferManager built on the shared YunCosManager service,
 * into the bucket YunCosManager names and under a generated path. upload first tries
 * getContentData, which decodes the image from a content URI, shrinks it by an integer sample size
 * when both sides exceed 1080 pixels, and re-encodes it as JPEG. If that yields no data, the
 * upload uses a file path resolved by getFilePathFromContentUri instead. The task and callback are
 * then passed to initCOSXMLUploadTask, and the handler methods turn success, failure and progress
 * into FileUploader.Callback calls.
 */
package com.tencent.wegamex.uploader.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.common.log.TLog;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.txcos.YunCosManager;
import com.tencent.wegamex.uploader.txcos.YunCosUploader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class YunCosPicUploader extends YunCosUploader{

    public YunCosPicUploader(Context context){
        super(context);
    }

    @Override
    public String getCosBucket() {
        return YunCosManager.getInstance().getCosBucket();
    }

    @Override
    public void upload(String filePath, FileUploader.Callback callback) {
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(YunCosManager.getInstance().getCosXmlService(), transferConfig);
        COSXMLUploadTask cosxmlUploadTask;
        String bucket = getCosBucket();
        String cosPath = getCosPath(filePath);
        // getContentData is tried for every path. A null result, from any exception while opening
        // or decoding, selects the file path branch.
        byte[] data = getContentData(filePath, context);
        if(data != null){
            cosxmlUploadTask = transferManager.upload(bucket, cosPath, data);
        } else {
            String srcPath = getFilePathFromContentUri(filePath, context);
            TLog.d("YunCosUploader","srcPath="+srcPath);
            cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, null);
        }
        initCOSXMLUploadTask(cosxmlUploadTask,callback);
    }

    /**
     * The downsampling threshold only applies when width and height both exceed these values.
     */
    private static final int MAX_WIDTH=1080;
    private static final int MAX_HEIGHT=1080;

    public static byte[] getContentData(String filePath,Context context){
        byte[] data=null;
        Uri uri = Uri.parse(filePath);
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds=true;
            // This first pass only reads bounds but consumes the stream, so the stream is closed
            // and reopened for the real decode.
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opts);
            stream.close();
            opts.inJustDecodeBounds=false;
            // For example, 4032x3024 gives factors 3 and 2, so inSampleSize is 3. A 2000x1000
            // image is decoded without sampling because its height is not above 1080.
            if(opts.outWidth>MAX_WIDTH&&opts.outHeight>MAX_HEIGHT){
                int widthFactor=opts.outWidth/MAX_WIDTH;
                int heightFactor=opts.outHeight/MAX_HEIGHT;
                opts.inSampleSize=Math.max(widthFactor,heightFactor);
            }
            stream = context.getContentResolver().openInputStream(uri);
            bitmap=BitmapFactory.decodeStream(stream, null, opts);
            // The bitmap's byte count only sets the buffer's initial capacity.
            ByteArrayOutputStream baos=new ByteArrayOutputStream(bitmap.getByteCount());
            // Re-encoding at quality 100 makes the uploaded data JPEG whatever the source format
            // was.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
            data=baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The result is null if any step threw, including a decode that produced no bitmap,
        // because the following getByteCount call then fails.
        return data;
    }

    @Override
    public void handlerSuccessResult(CosXmlRequest request, CosXmlResult result, FileUploader.Callback callback) {
        try {
            // If the callback itself throws, it is called a second time with code -1 and the same
            // access URL.
            if(callback!=null){
                callback.onUploadEnd(null, 0, result.accessUrl);
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
            if (callback != null) {
                callback.onUploadEnd(null, -1, result.accessUrl);
            }
        }
    }

    @Override
    public void handlerFailResult(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException, FileUploader.Callback callback) {
        try {
            if(callback!=null){
                // The client exception's message is preferred, then the service exception's, and
                // null is passed when neither exists.
                String message = clientException != null ? clientException.getMessage()
                        : (serviceException != null ? serviceException.getMessage() : null);
                callback.onUploadEnd(null, -1, message);
            }
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }

    @Override
    public void handlerProgress(Long progress, Long max, FileUploader.Callback callback) {
        if(callback!=null){
            // Progress is scaled in float before the cast, so 512 of 2048 bytes is reported as 25
            // out of 100.
            callback.onUploadProgress(null, (int)(progress*1.0f/max*100), 100);
        }
    }

    @Override
    public String getCosPath(String localPath) {
        String suffix = ".jpg";
        // Requiring an index above 0 ignores a dot at the very start of the path, as in ".hidden".
        if (localPath.lastIndexOf(".") > 0) {
            // The candidate starts at the dot. For "photo.png" it is ".png",
            // which is 4 characters, so it is used as the suffix.
            String ext = localPath.substring(localPath.lastIndexOf("."));
            // The length counts the dot, so extensions of up to three characters are kept. ".jpeg"
            // has 5 characters and falls back to ".jpg".
            if (ext.length() < 5) {
                suffix = ext;
            }
        }
        String cosPath = "/media/img/";
        // The name is the current time in milliseconds, an underscore, a random number from 0 to
        // 99 and the suffix, so collisions are possible within the same millisecond.
        cosPath = cosPath + System.currentTimeMillis() + "_" + (int)(Math.random() * 100) + suffix;
        return cosPath;
    }
}
