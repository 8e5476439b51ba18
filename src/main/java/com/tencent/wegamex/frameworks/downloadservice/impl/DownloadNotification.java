/*
 * Turns DownloadService callbacks into one ongoing status-bar notification with a custom progress
 * layout, and forwards every callback first to an optional wrapped callback. onDownloadStart
 * records the task and builds the RemoteViews, Notification and NotificationManager once. Later
 * progress and finish callbacks reuse those objects through updateNotification. Each instance
 * takes the next id from a static counter, so concurrent downloads get separate notifications.
 * Both the cancel button and a tap on the notification send LocalDownloadService a start intent
 * carrying the task id. Callbacks must begin with onDownloadStart, because the other two read the
 * views it creates.
 */
package com.tencent.wegamex.frameworks.downloadservice.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tencent.common.log.TLog;
import com.tencent.wegamex.frameworks.downloadservice.DefaultNotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.NotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.R;

/**
 * 负责封装通知相关的显示细节，与具体的下载过程功能进行解耦
 *
 */
public class DownloadNotification implements DownloadService.Callback {
    private static final String TAG = "DownloadNotification";

    private static final int REQUEST_CANCEL_DOWNLOAD = 0;

    /**
     * Shared by all instances and incremented once per instance in initNotification. It starts at
     * 0, so the first notification uses id 0, the next uses 1, and so on. LocalDownloadService
     * delivers callbacks on the main looper, so the increments happen one at a time there.
     */
    private static int globalNotificationId ;
    private final Context context;
    private Notification notification;
    /**
     * A value of -1 means the notification is not built yet; initNotification checks it together
     * with the other three fields so everything is built only once.
     */
    private int notificationId = -1;
    private DownloadTask task;
    private DownloadService.Callback wrapCallback;
    private RemoteViews contentView;
    private NotificationManager updateNotificationManager;
    private NotificationBuild build;

    /**
     * A null build falls back to DefaultNotificationBuild. An icon resource of 0 is rejected,
     * because a notification needs a small icon.
     */
    public DownloadNotification(Context context, DownloadService.Callback wrapCallback, NotificationBuild  build) {
        this.context = context;
        this.wrapCallback = wrapCallback;
        if (build == null) {
            build = new DefaultNotificationBuild();
        }
        this.build = build;
        if (build.getNotificationIcon() == 0) {
            throw new IllegalArgumentException("Notification Icon Should Not Be 0 !");
        }
    }

    /**
     * The task is stored before initNotification runs, because buildNotificationCustomView reads
     * its id and cancelable flag. The wrapped callback hears about the start before the
     * notification is drawn at 0%.
     */
    @Override
    public void onDownloadStart(DownloadTask task) {
        this.task = task;
        if (wrapCallback != null) {
            wrapCallback.onDownloadStart(task);
        }
        initNotification(context);
        updateNotification(0,build.getDownloadStartHint());
    }

    @Override
    public void onDownloadProgress(DownloadTask task, int progress) {
        if (wrapCallback != null) {
            wrapCallback.onDownloadProgress(task, progress);
        }
        updateNotification(progress,build.getDownloadProgressHint(progress));

    }

    /**
     * A canceled download skips the final text update. Success draws 100% and failure draws 0%
     * with their hints, and in every case cancelNotification removes the notification straight
     * after.
     */
    @Override
    public void onDownloadFinish(DownloadTask task, boolean succ, boolean canceled) {
        if (wrapCallback != null) {
            wrapCallback.onDownloadFinish(task, succ, canceled);
        }
        if (!canceled) {
            if (succ) {
                updateNotification(100, build.getDownloadSuccessHint());
            } else {
                updateNotification(0, build.getDownloadFailHint());
            }
        }
        cancelNotification();
    }

    /**
     * Returns early once all four fields are set, so a repeated onDownloadStart on the same
     * instance keeps its id and views instead of taking a new id.
     */
    private void initNotification(Context context) {
        if (contentView != null
                && notification != null
                && notificationId != -1
                && updateNotificationManager != null) {
            return;
        }
        int icon = build.getNotificationIcon();
        notificationId = globalNotificationId++;
        contentView = buildNotificationCustomView(context, icon);
        updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = buildNotification(context, icon, contentView);
    }

    private RemoteViews buildNotificationCustomView(Context context, int icon) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);

        // Non-cancelable tasks hide the button; LocalDownloadService.cancelDownload also ignores
        // such tasks.
        if (!task.isCancelable()) {
            contentView.setViewVisibility(R.id.cancel_download, View.GONE);
        }
        contentView.setImageViewResource(R.id.app_icon, icon);
        Intent cancelIntent = LocalDownloadService.newCancelDownloadIntent(context, task.id());
        // Android matches PendingIntents without comparing extras, so each instance uses its own
        // notification id as request code to keep its cancel button bound to its own task id.
        PendingIntent cancel = PendingIntent.getService(context, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cancel_download, cancel);
        return contentView;
    }

    private Notification buildNotification(Context context, int icon, RemoteViews contentView) {
        Notification notification ;
        // Android 8.0 (API 26) and later need a channel. Creating a channel whose id already
        // exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 判断是否大于等于8.0
            NotificationChannel notificationChannel = new NotificationChannel("download_service_channel",
                    "下载服务", //渠道名称
                    NotificationManager.IMPORTANCE_HIGH);
            updateNotificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(context, "download_service_channel").build();
        } else {
            notification = new NotificationCompat.Builder(context).build();
        }

        Intent newIntent = LocalDownloadService.newCancelDownloadIntent(context, task.id());
        // A tap on the notification body sends the same cancel intent as the button, with the same
        // request code. Under FLAG_UPDATE_CURRENT both therefore resolve to one PendingIntent.
        notification.contentIntent = PendingIntent.getService(context, notificationId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentView = contentView;
        notification.icon = icon;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // The ongoing and no-clear flags stop the user from swiping the notification away during a
        // download. Only-alert-once stops the default sound from replaying on each progress
        // notify.
        notification.flags |= Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_ONLY_ALERT_ONCE
                | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private void updateNotification(int progress, String text) {
        // The maximum is fixed at 100, so progress is a percentage. The same RemoteViews is
        // changed and reposted under the same id, which updates the existing notification in
        // place.
        contentView.setProgressBar(R.id.download_progress, 100, progress, false);
        contentView.setTextViewText(R.id.progress_text, text);
        try {
            // Any exception from the system notify call is logged and swallowed, so a notification
            // problem does not propagate out of the download callbacks.
            updateNotificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }


    private void cancelNotification() {
        Log.d(TAG, "cancelNotification");
        updateNotificationManager.cancel(notificationId);
    }
}
