/*
 * Wraps another download callback and mirrors the download in a system notification built from a
 * custom RemoteViews layout. Each callback forwards to the wrapped callback first and then updates
 * the notification. onDownloadStart must come first, because it stores the task and lazily creates
 * the views, notification, id and manager that every later update and cancel uses. Progress
 * updates redraw the bar and hint; finish shows a success or failure state unless the download was
 * canceled, then removes the notification. The icon and all hint texts come from the
 * NotificationBuild.
 */
package com.tencent.wegame.common.downloadservice.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.R;
import com.tencent.wegamex.frameworks.downloadservice.DefaultNotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.NotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.impl.LocalDownloadService;

public class DownloadNotification implements DownloadService.Callback {
    private static final String TAG = "DownloadNotification";
    private static final int REQUEST_CANCEL_DOWNLOAD = 0;
    /**
     * Counter shared by all instances; initNotification takes the next value, so the first
     * notification gets id 0, the next id 1, and so on.
     */
    private static int globalNotificationId = 0;
    /**
     * -1 marks that no notification has been set up yet for this instance.
     */
    private int notificationId = -1;
    private DownloadService.Callback wrapCallback;
    private final Context context;
    private RemoteViews contentView;
    private Notification notification;
    private NotificationManager updateNotificationManager;
    private NotificationBuild build;
    private DownloadTask task;

    public DownloadNotification(Context context, DownloadService.Callback wrapCallback, NotificationBuild notificationBuild) {
        this.context = context;
        this.wrapCallback = wrapCallback;
        // A null build falls back to DefaultNotificationBuild, and an icon of 0 is rejected here
        // rather than when the notification is first shown.
        this.build = notificationBuild == null ? new DefaultNotificationBuild() : notificationBuild;
        if (this.build.getNotificationIcon() == 0) throw new IllegalArgumentException("Notification Icon Should Not Be 0 !");
    }

    public void setWrapCallback(DownloadService.Callback wrapCallback) {
        this.wrapCallback = wrapCallback;
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        this.task = task;
        if (wrapCallback != null) wrapCallback.onDownloadStart(task);
        initNotification(context);
        updateNotification(0, build.getDownloadStartHint());
    }

    @Override
    public void onDownloadProgress(DownloadTask task, int progress) {
        if (wrapCallback != null) wrapCallback.onDownloadProgress(task, progress);
        updateNotification(progress, build.getDownloadProgressHint(progress));
    }

    @Override
    public void onDownloadFinish(DownloadTask task, boolean finish, boolean isCancel) {
        if (wrapCallback != null) wrapCallback.onDownloadFinish(task, finish, isCancel);
        // On cancel, no final state is drawn and the notification is simply removed.
        if (!isCancel) {
            if (finish) {
                updateNotification(100, build.getDownloadSuccessHint());
            } else {
                updateNotification(0, build.getDownloadFailHint());
            }
        }
        // Runs in every case, so the success or failure hint posted just above is cancelled right
        // after it is posted.
        cancelNotification();
    }

    private void initNotification(Context context) {
        // Setup runs once per instance; a repeated onDownloadStart reuses the existing views, id
        // and notification, including the cancel intent built for the first task.
        if (contentView == null || notification == null || notificationId == -1 || updateNotificationManager == null) {
            final int notificationIcon = build.getNotificationIcon();
            contentView = buildNotificationCustomView(context, notificationIcon);
            notification = buildNotification(context, notificationIcon, contentView);
            notificationId = globalNotificationId++;
            updateNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    private RemoteViews buildNotificationCustomView(Context context, int appIconId) {
        final RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        // Only the button's visibility changes; its click intent is still attached below.
        if (!task.isCancelable()) contentView.setViewVisibility(R.id.cancel_download, View.GONE);
        contentView.setImageViewResource(R.id.app_icon, appIconId);
        // Tapping cancel starts LocalDownloadService with a cancel intent for this task's id,
        // which is the download URL.
        final PendingIntent cancelPI = PendingIntent.getService(context, REQUEST_CANCEL_DOWNLOAD,
                LocalDownloadService.newCancelDownloadIntent(context, task.id()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cancel_download, cancelPI);
        return contentView;
    }

    @SuppressWarnings("deprecation")
    private Notification buildNotification(Context context, int appIconId, RemoteViews contentView) {
        // Built without a channel id through the deprecated constructor; the content view, icon
        // and flags are then set directly on the Notification fields.
        final Notification notification = new NotificationCompat.Builder(context).build();
        notification.contentView = contentView;
        notification.icon = appIconId;
        // Tapping the notification body sends the same cancel intent as the cancel button.
        final PendingIntent pendingIntent = PendingIntent.getService(context,
                REQUEST_CANCEL_DOWNLOAD,
                LocalDownloadService.newCancelDownloadIntent(context, task.id()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Ongoing and no-clear stop the user from dismissing it; only-alert-once means the default
        // sound plays on the first notify and not on each progress update.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private void updateNotification(int progress, String hint) {
        // The bar's maximum is 100, so progress is a percentage from 0 to 100.
        contentView.setProgressBar(R.id.download_progress, 100, progress, false);
        contentView.setTextViewText(R.id.progress_text, hint);
        // A failed notify is logged and swallowed, so a notification error never reaches the
        // download callback chain.
        try {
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
