/*
 * Sends POST requests over HttpURLConnection for the performance monitor. performPostCall sends an
 * empty body, while uploadFile and uploadFileForFPSBlock both hand over to upload, which writes a
 * multipart/form-data body of text fields followed by files. Both paths read the answer through
 * read only on HTTP 200, and they disconnect in finally whatever the outcome. Failures are logged
 * and never thrown: the plain post gives "" and the uploads give null, so callers must test for
 * the empty result that matches the method they used.
 */
package com.tencent.qt.apm.util;

import com.tencent.common.log.TLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP posts of the performance monitor: a plain post, and multipart uploads of stack files.
 */
public class HttpPostHelper {
    private static final String TAG = "HttpPostHelper";
    /**
     * Written before every part and, with a trailing "--", after the last one; it is also declared
     * in the Content-Type header so the server can split the body.
     */
    private static final String BOUNDARY = "----ApmBoundary7MA4YWxkTrZu0gW";

    /**
     * Returns the response body, or "" when the request fails.
     */
    public static String performPostCall(String requestUrl) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            // Opening and closing the output stream without writing sends the POST with an empty
            // body.
            conn.getOutputStream().close();
            // Any status but 200, including other 2xx codes, gives "" exactly as a failure does.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : "";
        } catch (IOException e) {
            TLog.e(TAG, "post failed", e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String uploadFile(String requestUrl, Map<String, String> params, Map<String, File> files) {
        return upload(requestUrl, params, files);
    }

    /**
     * Same as uploadFile: both delegate to upload unchanged.
     */
    public static String uploadFileForFPSBlock(String requestUrl, Map<String, String> params, Map<String, File> files) {
        return upload(requestUrl, params, files);
    }

    /**
     * Returns the response body, or null when the upload fails.
     */
    private static String upload(String requestUrl, Map<String, String> params, Map<String, File> files) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            // The read timeout is double the plain post's, 30 s against 15 s.
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Text fields come first. Each part is a boundary line, a Content-Disposition header
            // naming the field, a blank line, then the value as UTF-8 bytes. writeBytes keeps only
            // the low byte of each char, so field names are written correctly only in ASCII.
            // String.valueOf turns a null value into "null".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // Each file is streamed in 8 KB chunks. The input is closed in finally even if
                // writing fails, and that IOException then reaches the outer catch.
                FileInputStream in = new FileInputStream(entry.getValue());
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    ResCloser.close(in);
                }
                out.writeBytes("\r\n");
            }
            // The closing delimiter, boundary plus "--", ends the multipart body and must follow
            // all parts.
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();
            // Any status but 200 gives null, the same as a failure.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : null;
        } catch (IOException e) {
            TLog.e(TAG, "upload failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Buffers the whole stream in memory and decodes it as UTF-8, whatever charset the response
     * declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
