/*
 * Contract for queuing, cancelling and pausing downloads identified by id, with callbacks for
 * start, progress and finish. The nested Factor builds the ProxyDownloader implementation, with or
 * without a custom NotificationBuild.
 */
package com.tencent.wegamex.frameworks.downloadservice;

import android.content.Context;

import com.tencent.wegamex.frameworks.downloadservice.impl.ProxyDownloader;

public interface DownloadService {

    /**
     * Results are delivered through the callback rather than returned.
     */
    void postDownload(DownloadTask downloadTask, Callback callback);

    void cancelDownload(String id);

    void pauseDownload(String id);


    interface Callback {
        /**
         * 当开始下载时调用
         */
        void onDownloadStart(DownloadTask downloadTask);

        /**
         * 当下载进度更新时调用
         *
         * @param progress 下载进度
         */
        void onDownloadProgress(DownloadTask downloadTask, int progress);

        /**
         * 当下载结束时调用
         *
         * @param isSuccess  是否下载成功
         * @param isCanceled 是否是被取消的
         */
        void onDownloadFinish(DownloadTask task, boolean isSuccess, boolean isCanceled);
    }

    /**
     * 使用时通过这个类构造。
     */
    abstract class Factor {
        /**
         * 通过默认的方式构造Download Service
         */
        public static DownloadService get(Context context) {
            // Passes null as the NotificationBuild, leaving the choice of notification texts to
            // ProxyDownloader.
            return new ProxyDownloader(context, null);
        }

        /**
         * 通过自定义的NotificationBuild构造Download Service
         */
        public static DownloadService get(Context context, NotificationBuild build) {
            return new ProxyDownloader(context, build);
        }
    }
}
