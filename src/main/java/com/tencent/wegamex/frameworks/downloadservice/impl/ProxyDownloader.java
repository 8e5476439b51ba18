/*
 * Queues download, pause and cancel requests as ScheduleTask records in a static list, and each
 * request also submits a TaskDispatcher to the logic executor. The dispatcher binds
 * LocalDownloadService, waits until onServiceConnected stores the service, then takes a snapshot
 * of the queue and replays each request on that service in queue order. The queue and the service
 * reference are static, so every ProxyDownloader instance shares them. DISPATCHER_LOCK guards the
 * service reference and the wait/notify handshake between prepare and the connection callbacks.
 */
package com.tencent.wegamex.frameworks.downloadservice.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.NotificationBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProxyDownloader implements DownloadService, ServiceConnection {

    private static final String TAG = "ProxyDownloader";

    /**
     * Callers add without holding DISPATCHER_LOCK; the copy-on-write list lets those adds run
     * while a dispatcher copies and removes entries under the lock.
     */
    private static List<ScheduleTask> scheduleTasks = new CopyOnWriteArrayList<>();

    /**
     * Written only by the connection callbacks, always under DISPATCHER_LOCK, and read through
     * getDownloadService or inside prepare.
     */
    private static DownloadService downloadService = null;

    private Context context;
    private NotificationBuild notificationBuild;

    private static final Object DISPATCHER_LOCK = new Object();

    public ProxyDownloader(Context context, NotificationBuild notificationBuild) {
        this.notificationBuild = notificationBuild;
        // The application context is kept, so the bind in prepare does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void postDownload(DownloadTask task, Callback callback) {
        Callback finalCallback = callback;
        if (notificationBuild != null) {
            // With a notification builder, the caller's callback is wrapped, and that wrapper is
            // what the service receives.
            finalCallback = new DownloadNotification(context, callback, notificationBuild);
        }

        ScheduleTask scheduleTask = new ScheduleTask();
        scheduleTask.scheduleTaskType = ScheduleTaskType.PostDownload;
        scheduleTask.task = task;
        scheduleTask.callback = finalCallback;
        scheduleTasks.add(scheduleTask);
        // One dispatcher may drain tasks queued by several calls, so a later dispatcher can find
        // the queue empty and return without doing anything.
        AppExecutors.getInstance().logic().execute(new TaskDispatcher());
    }

    @Override
    public void cancelDownload(String id) {
        ScheduleTask scheduleTask = new ScheduleTask();
        scheduleTask.scheduleTaskType = ScheduleTaskType.CancelDownload;
        scheduleTask.taskId = id;
        scheduleTasks.add(scheduleTask);
        AppExecutors.getInstance().logic().execute(new TaskDispatcher());
    }

    @Override
    public void pauseDownload(String id) {
        ScheduleTask scheduleTask = new ScheduleTask();
        scheduleTask.scheduleTaskType = ScheduleTaskType.PauseDownload;
        scheduleTask.taskId = id;
        scheduleTasks.add(scheduleTask);
        AppExecutors.getInstance().logic().execute(new TaskDispatcher());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (DISPATCHER_LOCK) {
            // The binder is cast to LocalDownloadBind; notifyAll wakes any prepare call blocked in
            // the wait loop.
            downloadService = ((LocalDownloadService.LocalDownloadBind) service).asLocalDownloadService();
            DISPATCHER_LOCK.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (DISPATCHER_LOCK) {
            // Waiters are woken but see a null service, so the wait loop in prepare keeps waiting.
            downloadService = null;
            DISPATCHER_LOCK.notifyAll();
        }
    }

    /**
     * bindService is called on every dispatch, even when already bound. If bindService returns
     * false and no service is set, tasks stays null and null is returned. wait releases the lock,
     * which lets onServiceConnected run.
     */
    private List<ScheduleTask> prepare() {
        List<ScheduleTask> tasks = null;
        synchronized (DISPATCHER_LOCK) {
            try {
                if (downloadService != null) {
                    // 获取任务
                    tasks = new ArrayList<>(scheduleTasks);
                }

                // bind download service
                boolean isBinding = context.bindService(
                        new Intent(context, LocalDownloadService.class),
                        ProxyDownloader.this,
                        Context.BIND_AUTO_CREATE
                );

                while (isBinding && downloadService == null) {
                    try {
                        TLog.d(TAG, "Wait bound service !");
                        DISPATCHER_LOCK.wait();
                        // The snapshot is taken again after each wake-up, so tasks queued during
                        // the wait are included.
                        tasks = new ArrayList<>(scheduleTasks);
                    } catch (InterruptedException e) {
                        TLog.printStackTrace(e);
                    }
                }
            } finally {
                // 移除任务
                if (tasks != null) {
                    // ScheduleTask does not override equals, so removal is by identity: only the
                    // snapshotted entries go, and tasks added after the copy stay queued for the
                    // next dispatcher.
                    scheduleTasks.removeAll(tasks);
                }
            }
        }
        return tasks;
    }

    private DownloadService getDownloadService() {
        synchronized (DISPATCHER_LOCK) {
            return downloadService;
        }
    }

    private class TaskDispatcher implements Runnable {

        @Override
        public void run() {
            List<ScheduleTask> tasks = prepare();

            // The service is read again because it may have disconnected after prepare returned.
            // On this path the tasks prepare removed are not put back in the queue.
            DownloadService downloadService = getDownloadService();
            if (downloadService == null) {
                new IllegalStateException("Download Service not bound !").printStackTrace();
                return;
            }

            if (ObjectUtils.isEmpty(tasks)) {
                return;
            }

            for (ScheduleTask task : tasks) {
                if (task.scheduleTaskType == null) {
                    continue;
                }

                switch (task.scheduleTaskType) {
                    case PostDownload:
                        downloadService.postDownload(task.task, task.callback);
                        break;
                    case CancelDownload:
                        downloadService.cancelDownload(task.taskId);
                        break;
                    case PauseDownload:
                        downloadService.pauseDownload(task.taskId);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public enum ScheduleTaskType {
        PostDownload, PauseDownload, CancelDownload
    }

    /**
     * A PostDownload entry fills task and callback; pause and cancel entries fill only taskId.
     */
    public static class ScheduleTask {
        public ScheduleTaskType scheduleTaskType;
        public DownloadTask task;
        public Callback callback;
        public String taskId;
    }
}
