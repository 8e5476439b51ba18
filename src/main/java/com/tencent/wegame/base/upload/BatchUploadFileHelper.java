/*
 * Uploads a list of files strictly one after another and reports the result on the main thread.
 * The constructor queues one task per non-empty path, and each task sends the file to the test or
 * production upload URL as a picture or video. startUpload runs the first task; each successful
 * upload records its path and result pair and then queues the next task on a single-thread
 * executor. The first failure sets a flag that stops further tasks and reports the pairs gathered
 * so far. Success is reported once the number of pairs reaches the number of queued tasks.
 */
package com.tencent.wegame.base.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.base.model.MediaType;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.service.WGProgressServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BatchUploadFileHelper {

    private Context context;
    private final String TAG = getClass().getSimpleName();
    private List<String> filePath;
    private UploadCallback uploadCallback;
    /**
     * One thread at most, and allowCoreThreadTimeOut below lets it end after 2 idle seconds, so
     * the helper holds no thread between uploads.
     */
    private ThreadPoolExecutor singleThreadExecutor;
    private ArrayDeque<Runnable> taskDeque;
    private List<StringPair> successPairs;
    private MediaType mediaType;
    /**
     * Written from upload callbacks and read by executeNext, so once set it stops the whole chain.
     */
    private boolean uploadFailed = false;
    private int taskCount;

    public BatchUploadFileHelper(Context context, List<String> filePath, MediaType mediaType, UploadCallback uploadCallback) {
        this.context = context;
        this.filePath = filePath;
        this.uploadCallback = uploadCallback;
        this.mediaType = mediaType;
        init();
    }

    private void init() {
        // With no paths, the executor, deque and successPairs stay null, so startUpload's failure
        // callback receives a null list.
        if (filePath == null || filePath.size() == 0) {
            return;
        }
        // The environment is checked once here, so every file in the batch goes to the same URL.
        final String uploadUrl = EnvConfig.isTestEnv() ? FileUploaderServiceProtocol.Companion.getTestUploadUrl() : FileUploaderServiceProtocol.Companion.getUploadUrl();
        singleThreadExecutor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        singleThreadExecutor.allowCoreThreadTimeOut(true);
        taskDeque = new ArrayDeque<>();
        successPairs = new ArrayList<>();
        for (int i = 0; i < filePath.size(); i++) {
            final String path = filePath.get(i);
            // Empty paths get no task, and checkUploadFinish compares against the number of queued
            // tasks.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                TLog.i(TAG, "file: " + path + "; size: " + file.length());
                taskDeque.offer(new Runnable() {
                    @Override
                    public void run() {
                        // This local shadows the uploadCallback field, which is why onFail reaches
                        // the field through BatchUploadFileHelper.this.
                        WGProgressServiceCallback uploadCallback = new WGProgressServiceCallback<String>() {

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onSuccess(int responseCode, String result) {
                                // An empty result string counts as a failure, so every recorded
                                // pair has a non-empty result.
                                if (!TextUtils.isEmpty(result)) {
                                    checkUploadFinish(path, result);
                                    // The next task is queued only after this one succeeds, which
                                    // keeps uploads sequential.
                                    executeNext();
                                } else {
                                    onFail("上传失败");
                                }
                            }

                            @Override
                            public void onFail(final String errorMsg) {
                                uploadFailed = true;
                                TLog.i(TAG, "upload failed msg = " + errorMsg + " file = " + path);
                                TLog.i(TAG, "total num：" + filePath.size() + " success num：" + successPairs.size());
                                if (BatchUploadFileHelper.this.uploadCallback != null) {
                                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            BatchUploadFileHelper.this.uploadCallback.onFailed(successPairs, errorMsg);
                                        }
                                    });
                                }
                            }
                        };

                        // For AUDIO neither branch runs, so no upload callback fires and the queue
                        // does not advance.
                        if (mediaType.getId() == MediaType.IMAGE.getId()) {
                            WGServiceManager.findService(FileUploaderServiceProtocol.class).uploadPic(context, uploadUrl, path, uploadCallback);
                        } else if (mediaType.getId() == MediaType.VIDEO.getId()) {
                            WGServiceManager.findService(FileUploaderServiceProtocol.class).uploadVideo(context, uploadUrl, path, uploadCallback);
                        }

                    }
                });
            }
        }
        taskCount = taskDeque.size();
    }

    public void startUpload() {
        // Resetting the flag lets a later call continue with the tasks still in the deque; tasks
        // already polled are not queued again.
        uploadFailed = false;
        // If every path was empty, the deque is empty, nothing runs, and neither callback fires.
        if (filePath != null && filePath.size() != 0) {
            executeNext();
        } else {
            if (uploadCallback != null) {
                uploadCallback.onFailed(successPairs, "没有选择的图片");
            }
        }
    }

    private void executeNext() {
        if (uploadFailed) {
            return;
        }
        // poll takes the head of the deque, so files upload in filePath order.
        Runnable remove = taskDeque.poll();
        if (remove != null) {
            singleThreadExecutor.execute(remove);
        }
    }

    private void checkUploadFinish(String path, String result) {
        successPairs.add(new StringPair(path, result));
        // Success fires when the result count equals the queued task count, e.g. 3 results for 3 tasks.
        if (successPairs.size() == taskCount) {
            TLog.d(TAG, "upload success, num = " + filePath.size());
            if (uploadCallback != null) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadCallback.onSuccess(successPairs);
                    }
                });
            }
        }
    }

}
