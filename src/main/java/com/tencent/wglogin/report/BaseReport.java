/*
 * Sends a report object as JSON in an HTTP POST and returns the response body as text, logging
 * each stage. One shared OkHttpClient and one shared Gson instance serve every call.
 */
package com.tencent.wglogin.report;

import com.google.gson.Gson;
import com.tencent.wglogin.framework.common.ALog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseReport {
    public static final String WG_AUTH_TAG = "WGAuth";
    private static final ALog.ALogger logger = new ALog.ALogger(WG_AUTH_TAG, "ReportHelper");
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static OkHttpClient client = new OkHttpClient();
    private static Gson gson = new Gson();

    /**
     * Blocks the calling thread until the response arrives, because it uses execute rather than
     * enqueue. Any exception while serialising, sending or reading is caught and logged, so the
     * caller gets an empty string instead.
     */
    public static String post(String url, WgReportJson json) throws IOException {
        String jsonString = "";

        try {
            String jsonData = gson.toJson(json);
            logger.i("report json="+jsonData);
            RequestBody body = RequestBody.create(JSON, jsonData);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            logger.i("report url="+url);
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                logger.i("post: success="+response.code());
            } else {
                logger.d("post: failed="+response.code());
            }
            // The body is read for both success and failure codes, so the text of an error
            // response is still returned.
            jsonString = response.body().string();
            logger.i("report resultJson="+jsonString);
        } catch(Exception e) {
            logger.e("post:" + e.getMessage());
        }

        return jsonString;
    }
}
