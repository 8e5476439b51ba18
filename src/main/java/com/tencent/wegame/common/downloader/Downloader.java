package com.tencent.wegame.common.downloader;

import java.io.File;

/**
 * Downloads one url, as text or into a file, with the local copy answering first.
 */
public interface Downloader {

    enum ResultCode {
        SUCCESS,
        FROM_LOCAL,
        ERROR,
        TIMEOUT,
        CANCEL
    }

    interface Callback<T> {
        void onStartDownload(String url);

        void onDownloadProgressChanged(String url, float progress);

        void onDownloadFinished(String url, ResultCode resultCode, T result);
    }

    void downloadText(Callback<String> callback);

    void downloadTextPost(Callback<String> callback, String jsonString);

    void downloadAsText(Callback<String> callback, File cacheFile);

    void downloadAsTextPost(Callback<String> callback, File cacheFile, String jsonString);

    void downloadBySyn(File cacheFile, Callback<File> callback);

    void downloadBySyn(File cacheFile, boolean continueDownload, Callback<File> callback);

    void download(File cacheFile, Callback<File> callback);

    void cancel();

    class Factory {
        /**
         * useCache: the cached copy answers first and the server is asked after it; else only the
         * server answers.
         */
        public static Downloader create(String url, boolean useCache) {
            return new DefaultDownloader(url, useCache ? DefaultDownloader.DownloadMode.USER_CACHE
                    : DefaultDownloader.DownloadMode.ONLY_FROM_NET);
        }
    }
}
