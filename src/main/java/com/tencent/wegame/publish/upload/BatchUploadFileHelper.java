/*
 * Uploads a list of local files one after another through the file uploader service. Results are
 * reported to an UploadCallback, posted to the main thread. The constructor turns each non-empty
 * path into a queued Runnable and creates a single-thread executor. start() dispatches the first
 * task. Each successful result records a (local path, returned data) StringPair and dispatches the
 * next task, so a new upload begins only after the previous one reports. Any failure sets a flag
 * that stops further dispatch and hands the pairs gathered so far to onUploadFailure.
 */
package com.tencent.wegame.publish.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.publish.model.MediaType;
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

    private final String tag = getClass().getSimpleName();

    private Context context;
    private List<String> filePaths;
    private UploadCallback callback;
    private MediaType mediaType;

    /**
     * Filled in upload order with one entry per successful file. The same live list is passed to
     * both callbacks.
     */
    private List<StringPair>    uploadedPairs;
    /**
     * Once true, uploadNext does nothing, so the rest of the queue is abandoned.
     */
    private boolean             uploadFailed = false;

    private ThreadPoolExecutor  executor;
    /**
     * Holds pending tasks in input order; uploadNext always takes from the head.
     */
    private ArrayDeque<Runnable> taskQueue;


    public BatchUploadFileHelper(@NonNull Context context, @NonNull List<String> filePaths, MediaType mediaType,UploadCallback callback) {
        this.context = context;
        this.filePaths = filePaths;
        this.callback = callback;
        this.mediaType = mediaType;

        // Tasks are built here, so start() only dispatches. With a null or empty path list, no
        // executor, queue or pair list is created.
        enqueueTasks();
    }

    /**
     * 初始化线程池以及上传任务
     */
    private void enqueueTasks() {
        if(filePaths == null || filePaths.size() == 0) {
            return;
        }

        String uploadUrl = null;
        // The endpoint is chosen once, from the environment at construction time, and captured by
        // every task.
        if(EnvConfig.isTestEnv()) {
            uploadUrl = FileUploaderServiceProtocol.Companion.getTestUploadUrl();
        } else {
            uploadUrl = FileUploaderServiceProtocol.Companion.getUploadUrl();;
        }

        // One core thread and one maximum thread, so tasks never run in parallel.
        // allowCoreThreadTimeOut lets the idle thread exit after 2 seconds.
        int coreNum = 1;
        executor = new ThreadPoolExecutor(coreNum, coreNum,
                2, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);

        taskQueue = new ArrayDeque<>();
        uploadedPairs = new ArrayList<>();

        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            // An empty path gets no task and is skipped. Success is judged by the task queue
            // running dry, not by the number of input paths.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                TLog.info(tag, "file: " + filePath + "; size: " + file.length());
                // Copied into a final local so the anonymous Runnable can capture it.
                final String url = uploadUrl;
                taskQueue.offer(new Runnable() {
                    @Override
                    public void run() {
                        WGProgressServiceCallback serviceCallback = new WGProgressServiceCallback() {
                            @Override
                            public void onProgress(final int progress) {
                            }

                            @Override
                            public void onSuccess(int code, Object data) {
                                // The data object is cast to String. A value of another type would
                                // throw ClassCastException here.
                                onUploadResult(code,(String)data);
                            }

                            public void onUploadResult(int code, String data) {
                                // A successful call that returns empty data is treated as a
                                // failure, and that stops the batch.
                                if (!TextUtils.isEmpty(data)) {
                                    // The result is recorded before the next task is polled. That
                                    // way, onFileUploaded's empty-queue check tells whether this
                                    // was the last task.
                                    onFileUploaded(filePath, data);
                                    uploadNext();
                                } else {
                                    onFail("上传失败");
                                }
                            }

                            @Override
                            public void onFail(final String msg) {
                                // Set before the callback is posted, so any later uploadNext
                                // returns early.
                                uploadFailed = true;
                                TLog.info(tag, "upload failed msg = " + msg + " file = " + filePath);
                                TLog.info(tag, "total num：" + filePaths.size() + " success num：" + uploadedPairs.size());
                                if (callback != null) {
                                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onUploadFailure(uploadedPairs, msg);
                                        }
                                    });
                                }
                            }
                        };

                        // The choice is made by comparing ids. For AUDIO neither branch runs, so
                        // no upload starts and the service callback is never used.
                        if(mediaType.getId() == MediaType.IMAGE.getId()) {
                            WGServiceManager.findService(FileUploaderServiceProtocol.class).uploadPic(context, url, filePath, serviceCallback);
                        } else if(mediaType.getId() == MediaType.VIDEO.getId()) {
                            WGServiceManager.findService(FileUploaderServiceProtocol.class).uploadVideo(context, url, filePath, serviceCallback);
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始上传
     */
    public void start() {
        // Reset so the helper can be started again after a failure. Tasks that were already polled
        // are not put back into the queue.
        uploadFailed = false;

        if(filePaths == null || filePaths.size() == 0) {
            if (callback != null) {
                // For an empty list, enqueueTasks never created uploadedPairs, so this passes
                // null. It also runs on the calling thread instead of being posted to the main
                // thread.
                callback.onUploadFailure(uploadedPairs, "没有选择的图片");
            }
            return;
        }

        uploadNext();
    }

    private void uploadNext() {
        if(uploadFailed) {
            return;
        }

        // poll returns null when the queue is empty; in that case nothing is dispatched.
        Runnable runnable = taskQueue.poll();
        if(runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Success fires when no queued task remains after recording a result. For example, with 3
     * non-empty paths it fires on the 3rd result. The live list is handed to the callback.
     */
    private void onFileUploaded(String filePath, String uploadedPath) {
        uploadedPairs.add(new StringPair(filePath, uploadedPath));
        if(taskQueue.isEmpty()) {
            // The logged count is the input size, which includes any skipped empty paths.
            TLog.debug(tag, "upload success, num = " + filePaths.size());
            if (callback != null) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSuccess(uploadedPairs);
                    }
                });
            }
        }
    }

}
