/*
 * Bound Android service that runs DownloadTasks on a persistent network executor and passes their
 * start, progress and finish events to per-task callbacks on the main thread. postDownload wraps
 * each task in a DownloadMission, keeps it in runningMissions and hands it to the executor. The
 * mission's worker thread posts messages to the progressPublish handler, and the handler calls the
 * callback. cancelDownload and pauseDownload find missions by task id, remove them from the list
 * and set the task's cancel flag on the logic executor. Only cancel posts a finish event, guarded
 * so each mission gets at most one. Start intents carrying a task id, such as those from
 * DownloadNotification, are handled as cancel requests.
 */
package com.tencent.wegamex.frameworks.downloadservice.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadServiceMtaHelper;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalDownloadService extends Service implements DownloadService {

    private static final String TAG = "LocalDownloadService";

    private static final int NEW_DOWNLOAD_START = 0;

    private static final int DOWNLOAD_PROGRESS = 1;

    private static final int DOWNLOAD_FINISH = 2;

    /**
     * Intent extra key that holds the id of the task to cancel; onStartCommand reads it back.
     */
    private static final String CANCEL_TASK_ID = "task_2_cancel";
    /**
     * Changed from caller threads and from mission threads. The copy-on-write list lets
     * getDownloadMission iterate without a ConcurrentModificationException while entries are added
     * or removed. The list is created in onCreate, so it is null before then.
     */
    private List<DownloadMission> runningMissions;

    public LocalDownloadService() {
    }

    public static Intent newCancelDownloadIntent(Context context, String taskId) {
        Intent newIntent = new Intent(context, LocalDownloadService.class);
        newIntent.putExtra(CANCEL_TASK_ID, taskId);
        return newIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        runningMissions = new CopyOnWriteArrayList<>();
    }

    /**
     * The mission is added to the list before it is executed, so cancel can find it as soon as
     * postDownload returns.
     */
    @Override
    public void postDownload(DownloadTask task, Callback callback) {
        if (task == null) {
            throw new IllegalArgumentException("Task NULL !");
        }
        DownloadMission mission = new DownloadMission(task, callback);
        runningMissions.add(mission);
        AppExecutors.getInstance().persistentNetworkIO().execute(mission);
    }

    /**
     * Unknown ids and non-cancelable tasks are ignored. The finish message with canceled=true is
     * posted before the task's flag is set. finishPosted ensures that if the mission's own finally
     * block posted first, no second finish message is sent.
     */
    @Override
    public void cancelDownload(String taskId) {
        TLog.i(TAG, "Cancel download" + taskId);
        DownloadMission mission2Cancel = getDownloadMission(taskId);
        if (mission2Cancel == null) {
            TLog.e(TAG, "Cancel download mission2Cancel is null");
            return;
        }
        if (!mission2Cancel.task.isCancelable()) {
            TLog.e(TAG, "Not cancelable : " + mission2Cancel.task);
            return;
        }
        runningMissions.remove(mission2Cancel);
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                if (mission2Cancel.finishPosted.compareAndSet(false, true)) {
                    progressPublish.obtainMessage(DOWNLOAD_FINISH, new Object[]{mission2Cancel, false, true}).sendToTarget();
                }
                mission2Cancel.task.cancel();
            }
        });
    }

    /**
     * Unlike cancel, this skips the cancelable check and posts no finish message. If the flag is
     * already set when run's finally block checks it, the mission skips its own finish too, so the
     * callback gets no finish event for a paused task.
     */
    @Override
    public void pauseDownload(String taskId) {
        TLog.i(TAG, "pauseDownload taskId:" + taskId);
        DownloadMission mission2Cancel = getDownloadMission(taskId);
        if (mission2Cancel == null) {
            TLog.e(TAG, "pauseDownload mission2Cancel is null");
            return;
        }

        runningMissions.remove(mission2Cancel);
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                mission2Cancel.task.cancel();
            }
        });
    }

    /**
     * Linear search by task id, where the first match wins. A null or empty id returns null.
     */
    private DownloadMission getDownloadMission(String taskId){
        if (TextUtils.isEmpty(taskId)) {
            TLog.e(TAG, "getDownloadMission taskId is empty");
            return null;
        }
        DownloadMission mission2Cancel = null;
        for (DownloadMission mission : runningMissions) {
            if (mission.task.id().equals(taskId)) {
                mission2Cancel = mission;
                break;
            }
        }
        return mission2Cancel;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalDownloadBind();
    }

    /**
     * Every start intent is handled as a cancel request. An intent without the extra passes null,
     * which getDownloadMission logs and ignores. START_NOT_STICKY tells the system not to recreate
     * the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String stringExtra = intent.getStringExtra(CANCEL_TASK_ID);
            TLog.d(TAG, "onStartCommand cancel ?" + stringExtra);
            cancelDownload(stringExtra);
        }
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    private class DownloadMission implements Runnable {
        public final DownloadTask task;
        public final Callback taskCallback;
        /**
         * Set once by whichever posts DOWNLOAD_FINISH first: cancelDownload or the finally block
         * in run.
         */
        private final AtomicBoolean finishPosted = new AtomicBoolean(false);

        private DownloadMission(DownloadTask task, Callback callback) {
            this.task = task;
            this.taskCallback = callback;
        }

        /**
         * The start message is posted before download runs, so the callback sees start before any
         * progress. All of this mission's messages come from one thread to one main-looper
         * handler, so they arrive in the order they were posted.
         */
        @Override
        public void run() {
            boolean success = false;
            DownloadTask.ProgressListener progresssPublish = null;
            Log.d(TAG, "Missions Start " + this);
            try {
                progressPublish.obtainMessage(NEW_DOWNLOAD_START, this).sendToTarget();
                progresssPublish = new DownloadTask.ProgressListener() {
                    @Override
                    public void onDownloadProgress(int progress) {
                        progressPublish.obtainMessage(DOWNLOAD_PROGRESS, new Object[]{DownloadMission.this, progress}).sendToTarget();
                    }
                };
                // Start download task
                success = task.download(progresssPublish);
            } finally {
                Log.d(TAG, "Missions End " + this);

                // check md5
                if (!checkMd5(task)) {
                    // The MD5 check runs after every download, including failed and canceled ones.
                    // A mismatch turns a successful result into a failure.
                    success = false;
                }
                runningMissions.remove(this);

                // A canceled task already got its finish callback from cancelDownload
                if (!task.isCanceled() && finishPosted.compareAndSet(false, true)) {
                    progressPublish.obtainMessage(DOWNLOAD_FINISH, new Object[]{this, success, false}).sendToTarget();
                }
            }
        }

        /**
         * An empty expected MD5 skips the check. Otherwise the output file's MD5 string is
         * compared with TextUtils.equals, so its letter case must match the string EncryptUtils
         * returns. A mismatch is also reported as a download failure.
         */
        public boolean checkMd5(DownloadTask downloadTask) {
            if (!TextUtils.isEmpty(downloadTask.outputFileMd5())) {
                String fileMd5 = EncryptUtils.encryptMD5File2String(downloadTask.outputFile());
                if (!TextUtils.equals(fileMd5, downloadTask.outputFileMd5())) {
                    String msg = "checkMd5 failed:check hashcode failed, downloadTask.outputFileMd5():" + downloadTask.outputFileMd5() + " fileMd5:" + fileMd5;
                    TLog.e(TAG, msg);
                    DownloadServiceMtaHelper.reportDownloadFailed(downloadTask.id(), downloadTask.isContinueDownload(), new Exception(msg));
                    return false;
                }
            }
            return true;
        }

        @Override
        public String toString() {
            return "Mission{" +
                    "task=" + task +
                    '}';
        }
    }

    public class LocalDownloadBind extends Binder {
        /**
         * Returns the local service object for in-process clients.
         *
         * @return service instance
         */
        public DownloadService asLocalDownloadService() {
            return LocalDownloadService.this;
        }
    }

    /**
     * Bound to the main looper, so every callback runs on the main thread no matter which worker
     * posted the message. Progress and finish messages carry an Object[] whose layout must match
     * the senders: {mission, progress} for progress and {mission, success, canceled} for finish.
     */
    private Handler progressPublish = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_DOWNLOAD_START:
                    DownloadMission mission = (DownloadMission) msg.obj;
                    notifyDownloadStart(mission);
                    break;
                case DOWNLOAD_PROGRESS:
                    Object[] progressArgs = (Object[]) msg.obj;
                    mission = (DownloadMission) progressArgs[0];
                    int progress = (int) progressArgs[1];
                    notifyDownloadProgress(mission, progress);
                    break;
                case DOWNLOAD_FINISH:
                    Object[] finishArgs = (Object[]) msg.obj;
                    mission = (DownloadMission) finishArgs[0];
                    boolean succ = (boolean) finishArgs[1];
                    boolean canceled = (boolean) finishArgs[2];
                    notifyDownloadFinish(mission, succ, canceled);
                    break;
            }
        }
    };

    private void notifyDownloadStart(DownloadMission mission) {
        if (mission.taskCallback != null) {
            mission.taskCallback.onDownloadStart(mission.task);
        }
    }

    private void notifyDownloadProgress(DownloadMission mission, int progress) {
        if (mission.taskCallback != null) {
            mission.taskCallback.onDownloadProgress(mission.task, progress);
        }
    }

    private void notifyDownloadFinish(DownloadMission mission, boolean succ, boolean canceled) {
        if (mission.taskCallback != null) {
            mission.taskCallback.onDownloadFinish(mission.task, succ, canceled);
        }
    }
}
