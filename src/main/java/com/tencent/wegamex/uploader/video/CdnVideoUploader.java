/*
 * Uploads a video to a CDN upload service in slices of at most 512 KB, continuing from offsets the
 * server returns. getPbReqBodyString builds a base64 protobuf request with the file size, the
 * SHA-1 hex, the MD5 and any session values from the last reply. addUploadedData attaches the
 * bytes from the current offset. onUploadSuccessCallBack parses the reply, stores vid, host, port,
 * checkkey and the next offset, and calls upload again until the server flags completion. These
 * instance fields carry one upload's progress from slice to slice.
 */
package com.tencent.wegamex.uploader.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.squareup.wire.Wire;
import com.tencent.common.log.TLog;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.uploader.base.CdnFileUploader;
import com.tencent.wegamex.uploader.base.FileUploader;
import com.tencent.wegamex.uploader.base.Uploader;
import com.tencent.wegamex.uploader.protocol.body.VIDEO_BIZID_DEF;
import com.tencent.wegamex.uploader.protocol.body.VideoUploadReq;
import com.tencent.wegamex.uploader.protocol.body.VideoUploadRsp;
import com.tencent.wegamex.uploader.protocol.body.cmd_types;
import com.tencent.wegamex.uploader.protocol.body.subcmd_types;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;

import okio.ByteString;

public class CdnVideoUploader extends CdnFileUploader {
  private static final String TAG = "CdnVideoUploader";
  /**
   * Byte position of the next slice. It starts at 0 and is only replaced by a larger offset from
   * the server.
   */
  private int offset;
  /**
   * Total size in bytes, set each time the request body is built.
   */
  private int filesize;
  /**
   * vid, host, port and checkkey are echoed from the previous reply into the next request. They
   * stay empty or zero until the first reply.
   */
  private String vid;
  private String host;
  private int port;
  private ByteString checkkey;

  public CdnVideoUploader(Context context, String url) {
    super(context, url);
  }

  @Override
  protected Integer getCommand() {
    return cmd_types.CMD_uploadsvr.getValue();
  }

  @Override
  protected Integer getSubcmd() {
    return subcmd_types.SUBCMD_VIDEO_UPLOAD.getValue();
  }

  @Override
  protected String getPbReqBodyString(String path) {
    VideoUploadReq.Builder builder = new VideoUploadReq.Builder();

    SessionServiceProtocol sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol.class);
    // A content URI gives no file length, so the stream is opened three times: once to count
    // bytes, once for SHA-1 and once for MD5.
    if (path.startsWith("content")) {
      InputStream inp = null;
      try {
        inp = context.getContentResolver().openInputStream(Uri.parse(path));
        builder.bizid = VIDEO_BIZID_DEF.VIDEO_BIZID_WEGAMEAPP_TOPIC.getValue();
        builder.account_type = sessionServiceProtocol.userAccountType();
        builder.user_id = sessionServiceProtocol.userId();
        builder.filesize = countBytes(inp);
        this.filesize = builder.filesize;
        inp.close();
        // Counting read the stream to its end, so hashing needs a fresh one.
        inp = context.getContentResolver().openInputStream(Uri.parse(path));
        {
          byte[] sha1 = get16And40Sha1(inp);
          if (sha1 != null) {
            // filesha gets the 40-character lowercase hex text as bytes, not the 20-byte raw
            // digest.
            builder.filesha = ByteString.of(sha1);
          }
        }
        // 计算 sha1 时流已被关闭，需重新打开
        inp = context.getContentResolver().openInputStream(Uri.parse(path));
        {
          byte[] md5 = encryptMD5File(inp);
          if (md5 != null) {
            builder.filemd5 = ByteString.of(md5, 0, md5.length);
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          if (inp != null) {
            inp.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    } else {
      File file = new File(path);
      builder.bizid = VIDEO_BIZID_DEF.VIDEO_BIZID_WEGAMEAPP_TOPIC.getValue();
      builder.account_type = sessionServiceProtocol.userAccountType();
      builder.user_id = sessionServiceProtocol.userId();
      // File.length() gives the size directly, cast from long to int.
      builder.filesize = (int) file.length();
      this.filesize = builder.filesize;
      {
        byte[] sha1 = get16And40Sha1(file);
        if (sha1 != null) {
          builder.filesha = ByteString.of(sha1);
        }
      }

      {
        // Unlike filesha, this is the raw digest returned by EncryptUtils (16 bytes for MD5), not
        // hex text.
        byte[] md5 = get16And32Md5(file);
        if (md5 != null) {
          builder.filemd5 = ByteString.of(md5, 0, md5.length);
        }
      }
    }

    // Session values are sent only once a reply has filled them, so the first request carries
    // none.
    if(!TextUtils.isEmpty(vid)){
      builder.vid(vid);
    }
    if(!TextUtils.isEmpty(host)) {
      builder.host(host);
    }
    if(port!=0) {
      builder.port(port);
    }
    if(checkkey!=null) {
      builder.checkkey(checkkey);
    }
    builder.filetype("mp4");

    builder.offset(offset);

    log("getPbReqBodyString " + builder.build().toString() + " getAbsolutePath:" + path);
    // The serialized protobuf is returned as base64 text.
    return EncodeUtils.base64Encode2String(builder.build().toByteArray());
  }


  private static byte[] get16And32Md5(File file) {
    byte[] ret = null;
    try {
      ret = EncryptUtils.encryptMD5File(file);
    } catch (Throwable e) {
      TLog.printStackTrace(e);
    }

    return ret;
  }


  /**
   * Reads the slice that starts at offset and attaches it as a MIME part named after the path's
   * last segment. The size is filesize minus offset, capped at 524,288. For example, filesize
   * 1,300,000 with offset 1,048,576 gives 251,424 bytes, while offset 0 gives 524,288. Returns
   * false if anything throws.
   */
  @Override
  protected boolean addUploadedData(Uploader uploader, String srcPath, FileUploader.Callback callback) {
    boolean ret = false;
    int readBytesSize = 512 * 1024;
    RandomAccessFile raf = null;
    InputStream inp = null;
    byte[] bytes = null;
    try {
      // 每次最多上传 512K 分片
      readBytesSize = filesize - offset;
      log("addUploadedData pre readBytesSize:" + readBytesSize + " filesize:" + filesize + " offset:" + offset);
      if (readBytesSize > 512 * 1024) {
        readBytesSize = 512 * 1024;
      }
      log("addUploadedData final readBytesSize:" + readBytesSize);
      bytes = new byte[readBytesSize];
      if (!srcPath.startsWith("content")) {
        // Plain paths use random access, so the read seeks straight to offset.
        raf = new RandomAccessFile(srcPath, "r");
        raf.seek(offset);
        int count = raf.read(bytes);
        log("count:" + count);
      } else {
        try {
          inp = context.getContentResolver().openInputStream(Uri.parse(srcPath));
          // A shorter or empty result leaves the rest of the buffer as zeros.
          byte[] tempBytes = input2ByteBySkip(inp, offset, readBytesSize);
          if (tempBytes != null && tempBytes.length > 0) {
            System.arraycopy(tempBytes, 0, bytes, 0, tempBytes.length);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Rethrown after printing, so the outer catch logs it and the method returns false.
          throw e;
        } finally {
          try {
            if (inp != null) {
              inp.close();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Always sends readBytesSize bytes from the buffer.
      uploader.addData("MIME", bytes, 0, readBytesSize, new File(srcPath).getName());
      ret = true;
    } catch (Throwable e) {
      TLog.printStackTrace(e);
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          TLog.printStackTrace(e);
        }
      }
    }
    return ret;
  }

  private void log(String info) {
    TLog.d(TAG, info);
  }

  /**
   * Counts by reading the stream to its end in 4 KB reads. The stream is left drained, not closed.
   */
  private static int countBytes(InputStream in) throws IOException {
    int total = 0;
    byte[] buffer = new byte[4096];
    int length;
    while ((length = in.read(buffer)) != -1) {
      total += length;
    }
    return total;
  }

  /**
   * Handles one slice's reply. It takes the base64 protobuf from ProtoBody, or from lowercase
   * protobody, and ends with -1 if the body is missing or the result is not 0. Otherwise it stores
   * the session values and either finishes or continues from the server's offset.
   */
  @Override
  protected void onUploadSuccessCallBack(Map<String, String> rspMap, String fileName, FileUploader.Callback callback,
                                         String srcPath) {
    try {
      String base64String = rspMap.get("ProtoBody");
      if (base64String == null) {
        base64String = rspMap.get("protobody");
      }
      if (base64String == null) {
        TLog.e(TAG, "onUploadSuccessCallBack protoBody == null");
        if (callback != null) {
          callback.onUploadEnd(null, -1, "");
        }
        return;
      }
      byte[] pbData = EncodeUtils.base64Decode(base64String);
      VideoUploadRsp videoUploadRsp = new Wire().parseFrom(pbData, VideoUploadRsp.class);
      // A missing result counts as -1, which is treated as failure.
      int retCode = Wire.get(videoUploadRsp.result, -1);
      log("onUploadSuccessCallBack rsp:" + videoUploadRsp);
      if (retCode != 0) {
        TLog.e(TAG, "onUploadSuccessCallBack rsp:" + videoUploadRsp);
        String error = "";
        if (callback != null) {
          callback.onUploadEnd(null, -1, error);
        }
        return;
      }
      {
        // Stored before the flag is checked, so the next slice's request sends them back.
        vid = videoUploadRsp.vid;
        host = videoUploadRsp.host;
        port = Wire.get(videoUploadRsp.port, 0);
        checkkey = videoUploadRsp.checkkey;
      }
      int retFlag = Wire.get(videoUploadRsp.flag, 0);

      // Flag 1 means the server has the whole file. The callback gets 100% and the vid as the
      // result.
      if (retFlag == 1) {
        if (callback != null) {
          callback.onUploadProgress(null, 100, 100);
          callback.onUploadEnd(null, 0, vid);
        }
      } else {
        // 未传完，按服务端返回的偏移继续上传下一分片
        int newOffset = Wire.get(videoUploadRsp.offset, 0);
        // Rejects an offset of 0, or one that does not pass the current offset. With offset
        // 524,288, a reply of 524,288 ends with -1, while 1,048,576 continues.
        if (newOffset == 0 || (offset != 0 && newOffset <= offset)) {
          TLog.e(TAG, "onUploadSuccessCallBack rsp:" + videoUploadRsp);
          TLog.e(TAG, "newOffset is wrong, newOffset <= offset, newOffset:" + newOffset + " preoffset:" + offset);
          String error = "";
          if (callback != null) {
            callback.onUploadEnd(null, -1, error);
          }
          return;
        }
        offset = newOffset;

        if (callback != null) {
          // Percentage of offset over filesize; for example, 1,048,576 of 2,097,152 gives 50.
          int rate = (int) ((offset * 1.0f / filesize) * 100);
          callback.onUploadProgress(null, rate, 100);
        }

        // Calls upload again with the same path and callback for the next slice. The loop stops
        // only on flag 1, a bad offset or an error.
        upload(srcPath, callback);
      }


    } catch (Throwable e) {
      // Any parse or callback error ends with -1, passing whatever vid is stored.
      TLog.printStackTrace(e);
      if (callback != null) {
        callback.onUploadEnd(null, -1, vid);
      }
    }
  }

  /**
   * Left empty; progress is reported from onUploadSuccessCallBack instead.
   */
  @Override
  protected void uploadProgressChanged(FileUploader.Callback callback, float progress) {
  }


  /**
   * Hashes the stream with SHA-1 in 4 KB reads and returns the 40-character lowercase hex text as
   * bytes in the default charset. The stream is closed in every case, and the result is null if
   * reading fails.
   */
  public byte[] get16And40Sha1(InputStream inputStream1) {
    byte[] bytes = null;
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
      byte[] buffer = new byte[4096];
      int length = 0;
      while ((length = inputStream1.read(buffer)) > 0) {
        messageDigest.update(buffer, 0, length);
      }
      bytes = messageDigest.digest();
      String sha1 = encode16And40Sha(bytes);
      bytes = sha1.getBytes(Charset.defaultCharset());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (inputStream1 != null) {
          inputStream1.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

  /**
   * Opens the file and delegates, and the delegate closes the stream. Returns null if the file
   * cannot be opened.
   */
  public byte[] get16And40Sha1(File file) {
    byte[] bytes = null;
    try {
      FileInputStream fileInputStream = new FileInputStream(file);
      bytes = get16And40Sha1(fileInputStream);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
    }
    return bytes;
  }

  /**
   * Each byte becomes two hex digits, high nibble first, so 20 bytes give 40 characters. The & 0xf
   * mask discards the sign bits a negative byte brings, so byte 0xA3 gives A then 3, lowercased at
   * the end to "a3".
   */
  public static String encode16And40Sha(byte[] bytes) {
    char hexDigits[] = {'0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E',
        'F'};
    String shaStr = "";
    try {
      int j = bytes.length;
      char str[] = new char[j * 2]; // 16 进制每个字节表示变成两个16进制数，所以要 * 2
      int k = 0; // 表示转换结果中对应的字符位置
      //每一个字节转换成 16 进制字符
      for (int i = 0; i < bytes.length; i++) { // 从第一个字节开始
        byte btyE = bytes[i];
        //取字节中高4位的数字转换
        //逻辑(>>>, 为无符号右移，高位补0)
        str[k++] = hexDigits[btyE >>> 4 & 0xf];
        //取字节中低4位的数字转换
        str[k++] = hexDigits[btyE & 0xf];
      }
      shaStr = new String(str);
      shaStr = shaStr.toLowerCase();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return shaStr;
  }
}
