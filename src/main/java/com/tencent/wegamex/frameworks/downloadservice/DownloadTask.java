/*
 * Describes one download job: its id, target file, expected MD5, and resume and cancel flags. Its
 * download method reports progress through a listener and returns whether it succeeded. The nested
 * Factory creates HttpDownloadTask instances for URLs.
 */
package com.tencent.wegamex.frameworks.downloadservice;

import com.tencent.wegamex.frameworks.downloadservice.impl.HttpDownloadTask;

import java.io.File;

public interface DownloadTask {

    /**
     * 下载进度的回调
     */
    interface ProgressListener {

        /**
         * 当下载进度发生了变化时回调
         */
        void onDownloadProgress(int progress);
    }

    /**
     * 使用过程中需要创建的子类都通过该Factory进行创建
     */
    class Factory {
        /**
         * 构建一个URL下载任务
         */
        public static DownloadTask urlDownloadTask(String url, File outputFile, boolean isContinued) {

            // Short form: no expected MD5 (an empty string) and not cancelable.
            return urlDownloadTask(url, outputFile, "", isContinued, false);
        }

        /**
         * @param isContinued    是否需要续传
         * @param cancelable     是否可以取消
         * @param outputFileMD5  目标文件的md5
         */
        public static DownloadTask urlDownloadTask(String url, File outputFile, String outputFileMD5, boolean isContinued, boolean cancelable) {

            return new HttpDownloadTask(url, outputFile, outputFileMD5, isContinued, cancelable);
        }
    }

    /**
     * 获取DownloadTask的ID
     */
    String id();

    /**
     * 返回下载后应当写入的文件
     */

    File outputFile();

    /**
     * Empty when the task is built through the short factory overload.
     */
    String outputFileMd5();

    boolean isContinueDownload();

    /**
     * 进行下载的方法。
     */
    boolean download(ProgressListener progressLisener);

    /**
     * 取消下载的方法
     */
    void cancel();

    /**
     * 检查当前的Task是否被cancel掉了
     */
    boolean isCanceled();

    /**
     * 是否可以取消。
     */
    boolean isCancelable();

}
