/*
 * Subclasses supply the form fields, the target url and the two result hooks. uploadFile builds a
 * multipart POST, runs it synchronously on the shared OkHttp client and reports the outcome only
 * through those hooks, never by return value or thrown exception. Because the call blocks, the
 * caller must be off the main thread; on Android a main-thread call fails and arrives as
 * UPLOAD_ZIP_FILE_FAILED.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.text.TextUtils;

import com.tencent.bible.utils.log.LogUtil;
import com.tencent.wegame.common.utils.OkHttpClientHolder;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one log file with the request parameters of the subclass (multipart form) to its command
 * url; the server answers JSON {"result": 0 | error code, "msg": ...}. Runs on the caller's thread.
 */
public abstract class UploadLogUtil {

    private static final String TAG = "UploadLogUtil";

    public static final String UPLOAD_URL = "https://log.app.example";
    public static final String UPLOAD_URL_FOR_TEST = "https://testlog.app.example";

    public abstract Map<String, Object> getRequestParams();

    public abstract String getCMD();

    public abstract void uploadFileSuccess(String result);

    public abstract void uploadFileFailed(int result, String msg);

    public void uploadFile(String filePath) {
        // A null or empty path, a folder or a missing file all end as ZIP_FILE_NOT_EXIST before
        // any request is built.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            uploadFileFailed(UploadClientCode.ZIP_FILE_NOT_EXIST, "no file: " + filePath);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each value is sent in its String.valueOf form, so a null value goes out as the text
        // "null".
        for (Map.Entry<String, Object> e : getRequestParams().entrySet()) {
            body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(getCMD()).post(body.build()).build();
        String text;
        // The body is read inside the try-with-resources because it can't be read once the
        // response is closed. Any exception becomes UPLOAD_ZIP_FILE_FAILED with its message. The
        // HTTP status is not checked, so a non-2xx body is still parsed below.
        try (Response response = OkHttpClientHolder.getHttpClient().newCall(request).execute()) {
            text = response.body() == null ? null : response.body().string();
        } catch (Exception e) {
            LogUtil.e(TAG, "upload failed", e);
            uploadFileFailed(UploadClientCode.UPLOAD_ZIP_FILE_FAILED, e.getMessage());
            return;
        }
        if (TextUtils.isEmpty(text)) {
            uploadFileFailed(UploadClientCode.NO_RESP_DATA, "");
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A JSON object without "result" counts as NO_RESP_DATA. Text that isn't a JSON object
            // lands in the catch as PRASE_JSON_DATA_EXCEPTION, carrying the raw text. On success
            // the whole response text is passed on, not just msg.
            int result = json.optInt("result", UploadClientCode.NO_RESP_DATA);
            if (result == UploadClientCode.SUCCESS) {
                uploadFileSuccess(text);
            } else {
                uploadFileFailed(result, json.optString("msg"));
            }
        } catch (Exception e) {
            uploadFileFailed(UploadClientCode.PRASE_JSON_DATA_EXCEPTION, text);
        }
    }
}
