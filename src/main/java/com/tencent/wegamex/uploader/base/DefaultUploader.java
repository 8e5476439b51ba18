/*
 * Collects form parts in order, turns them into HttpServiceProtocol entities and posts them as one
 * multipart request through the HTTP service. Results go to the Listener through a Handler on the
 * given looper, or on the main looper when none is given. The isUploading flag is set when a
 * request starts and cleared by the success and failure paths, and upload throws while it is set.
 * Added parts are kept after an upload, so clearUploadInfo must be called before building a
 * different request on the same instance.
 */
package com.tencent.wegamex.uploader.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import kotlin.text.Charsets;

public class DefaultUploader implements Uploader {
    static String TAG = "DefaultUploader";
    /**
     * Part order follows the order of the add calls; Vector keeps additions from several threads
     * from corrupting the list.
     */
    private Vector<Element> mElements = new Vector<Element>();

    private Handler mCallbackHandler;
    /**
     * Read and written only inside synchronized methods.
     */
    private boolean isUploading;
    private Context mContext;
    /**
     * Volatile because it may be set on one thread and read on another when upload builds its
     * headers.
     */
    private volatile String mCookies;

    DefaultUploader(Context context, Looper callbackLooper) {
        if (context == null) {
            throw new NullPointerException("context couldn't be null.");
        }
        if (callbackLooper == null) {
            callbackLooper = Looper.getMainLooper();
        }
        mContext = context;
        mCallbackHandler = new Handler(callbackLooper);
    }

    @Override
    public synchronized boolean isUploading() {
        return isUploading;
    }

    @Override
    public void setConnectTimeout(long time) {

    }

    @Override
    public void setRetryTime(int n) {

    }

    @Override
    public Uploader addFile(String fieldName, File file) {
        Element e = new Element();
        e.name = fieldName;
        e.data = file;
        e.fileName = file.getName();
        mElements.add(e);
        return this;
    }

    @Override
    public Uploader addData(String fieldName, byte[] data, int offset, int length, String fileName) {
        // A copy is made only for a sub-range, and it keeps length - offset bytes starting at
        // offset. For example, offset 0 and length 4 on a 10-byte array keeps the first 4 bytes. A
        // null data array throws NullPointerException.
        if (offset != 0 || length != data.length) {
            byte[] newData = new byte[length - offset];
            System.arraycopy(data, offset, newData, 0, length - offset);
            data = newData;
        }
        Element e = new Element();
        e.name = fieldName;
        e.data = data;
        e.fileName = fileName;
        // Null or empty names are replaced with undefine, which becomes the part's file name.
        if (e.fileName == null || e.fileName.length() < 1) {
            e.fileName = "undefine";
        }
        mElements.add(e);
        return this;
    }

    @Override
    public Uploader setCookies(String cookies) {
        mCookies = cookies;
        return this;
    }

    @Override
    public Uploader addParameter(String name, String value) {

        Element e = new Element();
        e.name = name;
        // String data makes this a text/plain field without a file name in buildEntities.
        e.data = value;
        mElements.add(e);
        return this;
    }

    @Override
    public void clearUploadInfo() {
        mElements.clear();
    }

    @Override
    public boolean cancel() {

        return true;
    }

    private void checkBeforeUpload() {
        if (isUploading()) {
            throw new RuntimeException("uploader is uploading. you must cancel() first before uploadPic a new task.");
        }
    }

    /**
     * Maps each element by the type of its data. String becomes UTF-8 text/plain, byte[] becomes
     * an in-memory octet-stream part, and File becomes a disk-backed octet-stream part. Elements
     * keep their order, and no elements gives an empty list.
     */
    private List<HttpServiceProtocol.Entity> buildEntities() {

        List<HttpServiceProtocol.Entity> entities = new ArrayList<HttpServiceProtocol.Entity>();

        if (mElements.isEmpty()) {
            return entities;
        }

        HttpServiceProtocol.Entity entity;
        for (final Element element : mElements) {

            if (element.data instanceof String) {
                String data = (String) element.data;
                byte[] dataBuffer = data.getBytes(Charsets.UTF_8);
                entity = new HttpServiceProtocol.Entity(
                        HttpServiceProtocol.DataSource.InMemoryByteArray,
                        dataBuffer,
                        "text/plain",
                        element.name,
                        null
                );
                entities.add(entity);
            } else if (element.data instanceof byte[]) {
                byte[] data = (byte[]) element.data;
                entity = new HttpServiceProtocol.Entity(
                        HttpServiceProtocol.DataSource.InMemoryByteArray,
                        data,
                        "application/octet-stream",
                        element.name,
                        element.fileName
                );
                entities.add(entity);

            } else if (element.data instanceof File) {

                entity = new HttpServiceProtocol.Entity(
                        HttpServiceProtocol.DataSource.DiskFile,
                        element.data,
                        "application/octet-stream",
                        element.name,
                        element.fileName
                );
                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public synchronized void upload(String url, Listener listener) {
        // Throws RuntimeException if a previous upload has not yet reported success or failure.
        checkBeforeUpload();

        // With no network, the failure is posted without setting the flag or calling
        // onUploadPrepared.
        if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
            callOnUploadFailed(listener, ErrorCode.NETWORK_NOT_AVAILABLE, -1);
            return;
        }
        isUploading = true;
        callOnOnStart(listener);

        TLog.i(TAG, "upload url=" + url);
        // Entities are built once for this log line and again for the request.
        TLog.i(TAG, "upload buildEntities=" + buildEntities().toString());

        HttpServiceProtocol httpService = WGServiceManager.findService(HttpServiceProtocol.class);

        httpService.post(url, buildEntities(), new HashMap<String, String>() {
            {
                // The boundary is fixed, and a Cookie header is added only when setCookies was
                // given a non-null value.
                put("Content-Type", "multipart/form-data; boundary=AaB03x");
                if (mCookies != null) {
                    put("Cookie", mCookies);
                }
            }
        }, new HttpServiceProtocol.OnFinishedListener() {
            @Override
            public void onFinished(HttpServiceProtocol.ErrorCode errcode, HttpServiceProtocol.ResponseData response) {

                TLog.i(TAG, "upload errCode=" + errcode);
                TLog.i(TAG, "upload data=" + response);

                if (errcode == HttpServiceProtocol.ErrorCode.Succeeded) {
                    // The body is decoded as UTF-8 before recycle, so the listener receives a
                    // String and never the recycled response.
                    callOnUploadSuccess(listener, response.httpHeaders(), response.asText(Charsets.UTF_8));
                    response.recycle();
                } else {
                    // Any non-success HTTP service result is reported as HTTP_ERROR with status
                    // -1.
                    callOnUploadFailed(listener, ErrorCode.HTTP_ERROR, -1);
                }
            }
        });
    }

    /**
     * Called right after the result callback is posted, not after it runs.
     */
    private synchronized void onUploadEnd() {
        isUploading = false;
    }

    private void callOnUploadFailed(final Listener listener, final ErrorCode errorCode, final int httpStatusCode) {
        if (listener != null) {
            mCallbackHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onUploadFail(errorCode, httpStatusCode);
                }
            });
        }
        onUploadEnd();
    }

    private void callOnOnStart(final Listener listener) {
        if (listener != null) {
            mCallbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadPrepared();
                }
            });
        }
    }

    private void callOnUploadSuccess(final Listener listener, final Map<String, String> httpHeaders, final String httpBody) {
        if (listener != null) {
            mCallbackHandler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onUploadSuccess(httpHeaders, httpBody);
                }
            });
        }
        onUploadEnd();
    }

    private static class Element {
        String name;
        Object data;
        String fileName;
    }
}
