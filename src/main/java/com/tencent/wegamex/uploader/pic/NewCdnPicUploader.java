/*
 * Supplies the picture-specific parts of an upload run by CdnFileUploader: the command and
 * subcommand for a picture upload, the base64 protobuf request body and the handling of a
 * successful response. getPbReqBodyString measures the image and passes the size to getPbReqBody.
 * For content URIs the size comes from a bounds-only decode, and for file paths from ImageUtils.
 * getPbReqBody reads the whole source into memory to fill in size and MD5. onUploadSuccessCallBack
 * decodes the PicUploadRsp from the response parameters and reports its picurl with code 0, or
 * reports the upload URL with code -1 or -2 on failure.
 */
package com.tencent.wegamex.uploader.pic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.squareup.wire.Wire;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.ByteStringUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.uploader.base.CdnFileUploader;
import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.protocol.body.PicUploadReq;
import com.tencent.wegamex.uploader.protocol.body.PicUploadRsp;
import com.tencent.wegamex.uploader.protocol.body.cmd_types;
import com.tencent.wegamex.uploader.protocol.body.subcmd_types;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import okio.ByteString;

public class NewCdnPicUploader extends CdnFileUploader {

    public NewCdnPicUploader(Context context, String uploadUrl) {
        super(context, uploadUrl);
    }

    @Override
    protected Integer getCommand() {
        return cmd_types.CMD_uploadsvr.getValue();
    }

    @Override
    protected Integer getSubcmd() {
        return subcmd_types.SUBCMD_PIC_UPLOAD.getValue();
    }

    @Override
    protected String getPbReqBodyString(String filePath) {
        int[] wh = new int[2];
        if (filePath.startsWith("content")) {
            // Read only the image bounds from the content stream
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
                // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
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
            // If the stream could not be opened or decoded, these hold whatever the Options were
            // left with, so the sent width and height may be 0 or -1 rather than real dimensions.
            wh[0] = options.outWidth;
            wh[1] = options.outHeight;
        } else {
            // For a plain path the size is read from the file, and ImageUtils returns width then
            // height.
            wh = ImageUtils.getSize(new File(filePath));
        }
        return getPbReqBody(filePath, wh[0], wh[1]);
    }

    @Override
    public String getPbReqBody(String filePath, int width, int height) {
        byte[] bytes = null;
        InputStream inputStream = null;
        try {
            if (filePath.startsWith("content")) {
                inputStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
            } else {
                inputStream = new BufferedInputStream(new FileInputStream(filePath));
            }
            // The whole file or content stream is read into memory, and both filesize and md5 are
            // taken from these bytes, so content URIs get real values too.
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

        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);

        PicUploadReq.Builder builder = new PicUploadReq.Builder();
        builder.bizid = 14;
        builder.account_type = session.userAccountType();
        builder.uuid = ByteStringUtils.safeEncodeUtf8(session.userId());
        builder.filename = ByteStringUtils.safeEncodeUtf8(filePath);

        // If reading failed, filesize and md5 are left unset on the builder and no placeholder is
        // sent.
        if (null != bytes) {
            builder.filesize = bytes.length;
            byte[] fileMd5 = EncryptUtils.encryptMD5(bytes);
            builder.md5 = ByteString.of(fileMd5, 0, fileMd5.length);
        }
        builder.ext = ByteStringUtils.safeEncodeUtf8("jpg");
        builder.width = width;
        builder.height = height;

        PicUploadReq req = builder.build();
        byte[] reqBuf = req.toByteArray();
        String finalStr = EncodeUtils.base64Encode2String(reqBuf);
        return finalStr;
    }

    @Override
    protected void onUploadSuccessCallBack(Map<String, String> map, String str, FileUploader.Callback callback, String path) {
        String protoBody = null;
        // The same two spellings are tried in order, "ProtoBody" first and then "protobody".
        protoBody = map.get("ProtoBody");
        if (null == protoBody) {
            protoBody = map.get("protobody");
        }

        if (protoBody != null) {
            try {
                byte[] bodyBuf = EncodeUtils.base64Decode(protoBody);
                Wire wire = new Wire();
                PicUploadRsp rsp = wire.parseFrom(bodyBuf, PicUploadRsp.class);
                String picUrl = ByteStringUtils.safeDecodeUtf8(rsp.picurl);

                if (callback != null) {
                    callback.onUploadEnd(null, 0, picUrl);
                }
            } catch (Throwable t) {
                TLog.printStackTrace(t);
                if (callback != null) {
                    // On failure the message argument carries the upload URL rather than an error
                    // text.
                    callback.onUploadEnd(null, -1, getUploadURL());
                }
            }
        } else {
            TLog.e("NewCdnPicUploader", "onUploadSuccessCallBack protoBody is null");
            if (callback != null) {
                // Code -2 separates a response with no body parameter from one whose body could
                // not be parsed, which gets -1.
                callback.onUploadEnd(null, -2, getUploadURL());
            }
        }
    }

}
