/*
 * Uploads a file as a multipart POST to a fixed URL, with a base64 protobuf head and body sent as
 * text parts. upload, inherited from BaseFileUploader, calls onSend, which moves the work to the
 * network IO executor. There internalUpload builds an Uploader, adds ProtoHead, ProtoBody, the
 * file data and FileName, and starts it. Subclasses supply the command pair, the body string and
 * the success handling, while progress and failure are reported here. The static helpers read
 * streams into byte arrays or MD5 digests.
 */
package com.tencent.wegamex.uploader.base;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.uploader.protocol.body.PicUploadReq;
import com.tencent.wegamex.uploader.protocol.head.CSHead;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okio.ByteString;

public abstract class CdnFileUploader extends BaseFileUploader {
    private static final String TAG = "CdnPicUploader";
    /**
     * Used to open content URIs and to build the Uploader.
     */
    protected Context context;
    private final String uploadUrl;

    public CdnFileUploader(Context context, String url) {
        this.context = context;
        this.uploadUrl = url;
    }


    /**
     * A content URI is read fully into memory, while a plain path is attached as a File. If the
     * stream fails or is empty, no MIME part is added and false is returned; otherwise true.
     */
    protected boolean addUploadedData(Uploader uploader, String filePath, Callback callback) {
        byte[] bts=null;
        if (filePath.startsWith(ContentResolver.SCHEME_CONTENT)) {
            InputStream inputStream=null;
            try {
                 inputStream=null;
                if (filePath.startsWith(ContentResolver.SCHEME_CONTENT)){
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
                }
                // input2Byte yields null when the stream is null or a read fails, which leads to
                // the false return below.
                bts = input2Byte(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (bts!=null&&bts.length>0){
                uploader.addData("MIME",bts ,0, bts.length, "");
            } else {
                return false;
            }
        } else {
            // A plain path is attached as a File part rather than loaded into memory here.
            uploader.addFile("MIME", new File(filePath));
        }
        return  true;
    }

    /**
     * getCommand and getSubcmd are written into the CSHead built by getPbReqHead.
     */
    protected abstract Integer getCommand();
    protected abstract Integer getSubcmd();

    @Override
    protected void onSend(final String filePath, final Callback callback) {
        // All reading, hashing and request setup run as a task on the network IO executor rather
        // than inside upload itself.
        AppExecutors.getInstance().networkIO().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // internalUpload returns non-zero only when the data could not be attached.
                    // That case has not been reported yet, so it is reported here.
                    if (internalUpload(filePath, callback) != 0) {
                        if (callback != null) {
                            callback.onUploadEnd(CdnFileUploader.this, -1, null);
                        }
                    }
                } catch (Throwable e) {
                    TLog.printStackTrace(e);
                    if (callback != null) {
                        callback.onUploadEnd(CdnFileUploader.this, -1, null);
                    }
                }
            }
        });
    }


    protected int internalUpload(String filePath, Callback callback) {

        String url = getUploadURL();

        File data = new File(filePath);

        // The file is checked again because it may have been removed between upload's check and
        // this task running. The message is passed as the response, and 0 is returned because the
        // failure is already reported.
        if (!filePath.startsWith(ContentResolver.SCHEME_CONTENT)&&!data.exists()) {
            if (callback != null) {
                callback.onUploadEnd(null, -1, "文件没找到");
            }
            return 0;
        }
        String fileName = data.getName();
        Uploader uploader = Uploader.Builder.build(context);
        // Parts go in as ProtoHead, ProtoBody, file data, then FileName. The body is built from
        // the path before the data is read.
        uploader.addParameter("ProtoHead", getPbReqHead());
        uploader.addParameter("ProtoBody", getPbReqBodyString(filePath));
        if (!addUploadedData(uploader,filePath,callback)) {
            // Returning -1 makes onSend report the failure with code -1.
            return -1;
        } else {
            uploader.addParameter("FileName", fileName);
            uploader.upload(url, new Uploader.Listener() {
                @Override
                public void onUploadPrepared() {

                }

                @Override
                public void onUploadProgressChanged(float progress) {
                    uploadProgressChanged(callback, progress);
                }

                @Override
                public void onUploadSuccess(Map<String, String> httpHeaders, String response) {
                    // On success the subclass alone decides what onUploadEnd receives; this class
                    // does not call it.
                    onUploadSuccessCallBack(httpHeaders, response, callback, filePath);
                }

                @Override
                public void onUploadFail(Uploader.ErrorCode errorCode, int httpStatusCode) {
                    // The Uploader error code and HTTP status are discarded; the callback only
                    // sees -1 and a fixed failure message.
                    if (callback != null) {
                        callback.onUploadEnd(null, -1, "上传失败");
                    }
                }
            });
            // 0 means the request was handed to Uploader, or the failure was already reported. The
            // actual outcome arrives through the listener.
            return 0;
        }
    }

    protected abstract void onUploadSuccessCallBack(Map<String, String> httpHeaders, String response, Callback callback, String path);

    /**
     * Overridable. The base version truncates the float and reports it against a total of 100 with
     * a null uploader; for example, 42.7 becomes step 42 of 100.
     */
    protected void uploadProgressChanged(Callback callback, float progress) {
        if (callback != null) {
            callback.onUploadProgress(null, (int) progress, 100);
        }
    }



    public String getUploadURL() {
        return uploadUrl;
    }

    /**
     * Serializes the head to protobuf bytes and base64-encodes them so they can travel as a text
     * form field. The user id is read from the session service at call time.
     */
    protected String getPbReqHead() {
        CSHead.Builder builder = new CSHead.Builder();
        builder.command(getCommand());
        builder.subcmd(getSubcmd());
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        builder.user_id(ByteStringUtils.safeEncodeUtf8(session.userId()));
        builder.client_type(GlobalConfig.gClientType);
        CSHead head = builder.build();
        String cs = EncodeUtils.base64Encode2String(head.toByteArray());
        return cs;
    }

    protected abstract String getPbReqBodyString(String filePath);


    //获取post包
    public  String getPbReqBody(String filePath, int width, int height) {


        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);

        PicUploadReq.Builder builder = new PicUploadReq.Builder();
        builder.bizid = 14;
        builder.account_type = session.userAccountType();
        builder.uuid = ByteStringUtils.safeEncodeUtf8(session.userId());
        File fileData = new File(filePath);
        builder.filename = (ByteStringUtils.safeEncodeUtf8(filePath));
        builder.filesize = ((int) fileData.length());

        byte[] md5 = EncryptUtils.encryptMD5File(fileData);
        if (md5 == null) {
            byte[] bytes = new byte[16];
            builder.md5 = (ByteString.of(bytes, 0, bytes.length));
        } else {
            builder.md5 = (ByteString.of(md5, 0, md5.length));
        }
        builder.ext = ByteStringUtils.safeEncodeUtf8("jpg");


        builder.width = width;
        builder.height = height;
        PicUploadReq picUploadReq = builder.build();
        String body = EncodeUtils.base64Encode2String(picUploadReq.toByteArray());
        return body;
    }


    /**
     * Reads the stream to its end in 1024-byte chunks and closes it in the finally block. Returns
     * null for a null stream or on IOException; an empty stream gives an empty array.
     */
    public static byte[] input2Byte(InputStream inStream)
    {
        if (inStream==null)return null;
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int rc = 0;
        try {
            while ((rc = inStream.read(buff, 0, 1024)) != -1) {
                swapStream.write(buff, 0, rc);
            }
            return swapStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Skips skipLength bytes, then reads until length bytes are collected or the stream ends,
     * closing the stream in the finally block. The read size shrinks to fit what is left: for
     * length 2500 it reads 1024, 1024, then 452. For length 0, one zero-length read is made and an
     * empty array is returned.
     */
    public static byte[] input2ByteBySkip(InputStream inStream, long skipLength, int length)
        {
            if (inStream==null)return null;
            try {
                inStream.skip(skipLength);
                ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                int bufferLength=1024;
                byte[] buff = new byte[bufferLength];
                if (bufferLength> length){
                    bufferLength = length;
                }
                int rc = 0;
                int totalLength = 0;
                while ((rc = inStream.read(buff, 0, bufferLength)) != -1) {
                    swapStream.write(buff, 0, rc);
                    totalLength+=rc;
                    int remainLength = length - totalLength;
                    if (bufferLength>remainLength){
                        bufferLength = remainLength;
                    }
                    if (totalLength>=length){
                        break;
                    }
                }
                return swapStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


    /**
     * Feeds the stream through a DigestInputStream in 256 KiB reads and returns the 16-byte MD5,
     * or null for a null stream or on error. A non-null stream is closed whether hashing succeeds
     * or fails.
     */
    public static byte[] encryptMD5File(InputStream fis) {
        if (fis==null)return null;
        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            DigestInputStream digestInputStream = new DigestInputStream(fis, md5);

            byte[] buffer = new byte[256 * 1024];

            while (digestInputStream.read(buffer) > 0) ;

            md5 = digestInputStream.getMessageDigest();

            byte[] digest = md5.digest();

            return digest;

        } catch (IOException | NoSuchAlgorithmException e) {

            e.printStackTrace();

            return null;
        } finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

}
