/*
 * Uploads a local image file or content URI to a configured URL as a multipart request, and
 * reports the resulting picture URL through a FileUploader.Callback. onSend measures the image on
 * the network IO executor and passes the size to internalUpload. internalUpload attaches a base64
 * protobuf head from getPbReqHead, a base64 protobuf body from getPbReqBody and the image data,
 * then starts the upload. The listener decodes the base64 PicUploadRsp from the response
 * parameters and hands its picurl to the callback with code 0, while every failure path reports
 * code -1. The Context given to the constructor is used both to build the uploader and to open
 * content URIs.
 */
package com.tencent.wegamex.uploader.pic;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.squareup.wire.Wire;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.uploader.base.BaseFileUploader;
import com.tencent.wegamex.uploader.base.CdnFileUploader;
import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.base.Uploader;
import com.tencent.wegamex.uploader.protocol.body.PicUploadReq;
import com.tencent.wegamex.uploader.protocol.body.PicUploadRsp;
import com.tencent.wegamex.uploader.protocol.body.cmd_types;
import com.tencent.wegamex.uploader.protocol.body.subcmd_types;
import com.tencent.wegamex.uploader.protocol.head.CSHead;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.ByteString;

public class CdnPicUploader extends BaseFileUploader {

    /**
     * Used to build the Uploader and, for content URIs, to open the stream through its
     * ContentResolver.
     */
    private Context context;
    private static final String TAG = "CdnPicUploader";

    /**
     * Fixed at construction and returned unchanged by getUploadURL, so every upload from one
     * instance goes to the same endpoint.
     */
    private final String uploadUrl;

    public CdnPicUploader(Context context, String uploadUrl) {
        this.context = context;
        this.uploadUrl = uploadUrl;
    }

    @Override
    protected void onSend(final String path, final FileUploader.Callback callback) {
        // Measurement and request building run on the network IO executor rather than the caller's
        // thread, because getPbReqBody hashes the whole file and content URIs are read fully into
        // memory.
        AppExecutors.getInstance().networkIO().execute(() -> {
            // ImageUtils returns the size as width then height, matching the argument order of
            // internalUpload.
            int[] size = ImageUtils.getSize(path);
            // A local path that does not exist is reported by internalUpload itself. Otherwise the
            // outcome arrives later through the upload listener.
            internalUpload(path, size[0], size[1], callback);
        });
    }

    /**
     * Returns -1 if a plain file path does not exist or a content URI yields no bytes, and 0 once
     * the request has been handed to the uploader. Paths starting with "content" are treated as
     * content URIs and skip the existence check, because File cannot resolve them.
     */
    protected int internalUpload(String filePath, int width, int height, FileUploader.Callback callback) {
        String url = getUploadURL();
        File file = new File(filePath);
        if (!filePath.startsWith("content")) {
            if (!file.exists()) {
                if (callback != null) {
                    callback.onUploadEnd(null, -1, "文件没找到");
                }
                return -1;
            }
        }

        String fileName = file.getName();

        Uploader uploader = Uploader.Builder.build(context);
        // The head and body are sent as plain form parameters holding base64 text of serialized
        // protobuf messages, and the body's width and height are the values measured in onSend.
        uploader.addParameter("ProtoHead", getPbReqHead());
        uploader.addParameter("ProtoBody", getPbReqBody(filePath, width, height));
        uploader.addParameter("FileName", fileName);

        // A content URI is read fully into memory. If that read fails or yields no bytes, the
        // upload fails and nothing is sent.
        if (filePath.startsWith("content")) {
            byte[] bytes = null;
            InputStream inputStream = null;
            try {
                if (filePath.startsWith("content")) {
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
                }
                bytes = CdnFileUploader.input2Byte(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != bytes && bytes.length > 0) {
                uploader.addData("MIME", bytes, 0, bytes.length, "");
            } else {
                if (callback != null) {
                    callback.onUploadEnd(null, -1, "上传失败");
                }
                return -1;
            }
        } else {
            // A plain path is handed to the uploader as a File instead of being loaded into memory
            // here.
            uploader.addFile("MIME", file);
        }

        // internalUpload returns 0 as soon as the request is handed off, and the callback is
        // invoked later from this listener.
        uploader.upload(url, new Uploader.Listener() {
            @Override
            public void onUploadSuccess(Map<String, String> paramitems, String respData) {
                String protoBody = null;
                // Two spellings of the parameter name are tried, "ProtoBody" first and then
                // "protobody". If neither is present the upload counts as failed even though the
                // transfer itself succeeded.
                protoBody = paramitems.get("ProtoBody");
                if (null == protoBody) {
                    protoBody = paramitems.get("protobody");
                }

                if (protoBody != null) {
                    byte[] bodyBuf = EncodeUtils.base64Decode(protoBody);
                    Wire wire = new Wire();

                    String picUrl = null;
                    try {
                        // A failure to parse the base64 protobuf body is logged and reported to
                        // the callback as a failed upload.
                        PicUploadRsp rsp = wire.parseFrom(bodyBuf, PicUploadRsp.class);
                        // With code 0, the message argument of onUploadEnd carries the picture
                        // URL, not a text.
                        picUrl = ByteStringUtils.safeDecodeUtf8(rsp.picurl);

                        if (callback != null) {
                            callback.onUploadEnd(null, 0, picUrl);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onUploadEnd(null, -1, "上传失败");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onUploadEnd(null, -1, "上传失败");
                    }
                }
            }

            @Override
            public void onUploadProgressChanged(float v) {
                if (callback != null) {
                    // The float is truncated, so a reported 42.7 reaches the callback as 42 out of
                    // 100.
                    callback.onUploadProgress(null, (int) v, 100);
                }
            }

            @Override
            public void onUploadFail(Uploader.ErrorCode errorCode, int i) {
                if (callback != null) {
                    callback.onUploadEnd(null, -1, "上传失败");
                }
            }

            @Override
            public void onUploadPrepared() {
            }
        });

        return 0;
    }


    public String getUploadURL() {
        return uploadUrl;
    }

    /**
     * Builds the request header from the picture-upload command and subcommand, the session user
     * id as UTF-8 bytes and the client type from GlobalConfig, then serializes it and base64
     * encodes it for the "ProtoHead" parameter.
     */
    public String getPbReqHead() {
        CSHead.Builder headBuilder = new CSHead.Builder();
        headBuilder.command(cmd_types.CMD_uploadsvr.getValue());
        headBuilder.subcmd(subcmd_types.SUBCMD_PIC_UPLOAD.getValue());
        headBuilder.user_id(ByteStringUtils.safeEncodeUtf8(WGServiceManager.findService(SessionServiceProtocol.class).userId()));
        headBuilder.client_type(GlobalConfig.gClientType);

        CSHead head = headBuilder.build();
        byte[] headBuf = head.toByteArray();
        String finalStr = EncodeUtils.base64Encode2String(headBuf);
        return finalStr;
    }

    /**
     * The filename field gets the full path as passed in, not just the name. filesize comes from
     * File.length, which is 0 for a path that is not an existing file, such as a content URI.
     */
    public String getPbReqBody(String filePath, int width, int height) {
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);

        PicUploadReq.Builder builder = new PicUploadReq.Builder();
        // The same bizid of 14 is sent in every request built here.
        builder.bizid = 14;
        builder.account_type = session.userAccountType();
        builder.uuid = ByteStringUtils.safeEncodeUtf8(session.userId());

        File file = new File(filePath);
        builder.filename = ByteStringUtils.safeEncodeUtf8(filePath);
        builder.filesize = (int) file.length();
        byte[] fileMd5 = EncryptUtils.encryptMD5File(file);
        if (null == fileMd5) {
            // When encryptMD5File returns null, 16 zero bytes are sent, so the field still has the
            // length of an MD5 digest.
            builder.md5 = ByteString.of(new byte[16], 0, 16);
        } else {
            builder.md5 = ByteString.of(fileMd5, 0, fileMd5.length);
        }
        // The extension is "jpg" in every request, whatever format the file actually has.
        builder.ext = ByteStringUtils.safeEncodeUtf8("jpg");
        builder.width = width;
        builder.height = height;

        PicUploadReq req = builder.build();
        byte[] reqBuf = req.toByteArray();
        String finalStr = EncodeUtils.base64Encode2String(reqBuf);
        return finalStr;
    }


}
