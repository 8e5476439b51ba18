package com.tencent.wegamex.frameworks.downloadservice;

/**
 * 根据不同的下载情况制作不同的Notification
 */
public interface NotificationBuild {

    /**
     * 得到Notification使用的Icon
     */
    int getNotificationIcon();

    /**
     * 得到下载开始的提示
     */
    String getDownloadStartHint();

    /**
     * 得到下载进度的显示
     */
    String getDownloadProgressHint(int progress);

    /***
     * 下载失败时进行显示
     */
    String getDownloadFailHint();

    /**
     * 下载成功时进行显示
     */
    String getDownloadSuccessHint();
}
