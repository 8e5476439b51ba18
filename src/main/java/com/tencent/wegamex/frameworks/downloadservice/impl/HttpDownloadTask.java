/*
 * Downloads one URL over HttpURLConnection into a temporary file beside the target (the target
 * path plus ".bak"). When the stream ends, it renames that file onto the target. With
 * continueDownload set, a DownloadRecord keyed by URL and the leftover temp file let a later run
 * send a Range header and append where the last run stopped; otherwise the target and temp file
 * are reset. download runs on the caller's thread and blocks until it returns. cancel may come
 * from another thread and is polled between reads through a volatile flag. Progress goes to the
 * listener as whole percentages, and start, success and failure are reported to
 * DownloadServiceMtaHelper.
 */
package com.tencent.wegamex.frameworks.downloadservice.impl;

import com.blankj.utilcode.util.CloseUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegamex.frameworks.downloadservice.DownloadServiceMtaHelper;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.cache.DownloadRecord;
import com.tencent.wegamex.frameworks.downloadservice.cache.DownloadRecordManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class HttpDownloadTask implements DownloadTask {

    private static final String TAG = "HttpDownloadTask";
    private static final String CONTINUE_FILE_SUFFIX = ".bak";
    /**
     * Progress is published only when the percentage has risen by at least this much since the
     * last publish. With a value of 1, each whole percent is reported at most once.
     */
    private final static int MIN_PROGRESS_UNIT = (int) 1;
    /**
     * Volatile because cancel is called from a different thread than the download loop that reads
     * the flag.
     */
    private volatile boolean canceled;
    private boolean cancelable;
    private DownloadTask.ProgressListener publish;
    private String url;
    private File output;
    private String md5;
    private boolean continueDownload;

    public HttpDownloadTask(String url, File output, String md5, boolean cancelable, boolean continueDownload) {
        this.url = url;
        this.output = output;
        this.md5 = md5;
        this.cancelable = cancelable;
        this.continueDownload = continueDownload;
    }

    /**
     * The URL doubles as the id. LocalDownloadService finds and cancels missions by URL, so two
     * tasks for the same URL share one id.
     */
    @Override
    public String id() {
        return url;
    }

    /**
     * Runs synchronously. It returns true only after the whole body has been written and renamed
     * onto the output file.
     */
    @Override
    public boolean download(ProgressListener publish) {
        this.publish = publish;
        return downloadFromUrl(url, output);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Only sets the flag. The loop in downloadFromUrl notices it before or after the next read, so
     * the thread can stay blocked inside a read until that read returns.
     */
    @Override
    public void cancel() {
        if (!canceled) {
            canceled = true;
            TLog.i(TAG, "Cancel !");
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public File outputFile() {
        return output;
    }

    @Override
    public String outputFileMd5() {
        return md5;
    }

    @Override
    public boolean isContinueDownload() {
        return continueDownload;
    }

    private boolean downloadFromUrl(String urlStr, File output) {
        DownloadServiceMtaHelper.reportDownloadStart(urlStr, continueDownload);
        TLog.i(TAG, "downloadFromUrl urlStr:" + urlStr + " output:" + output + " continueDownload:" + continueDownload);
        long count = 0;
        InputStream input = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File parentFile = output.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                // 目标地址可删，所以需要重新手动创建地址
                boolean success = parentFile.mkdirs();
                if (!success) {
                    throw new IOException("downloadFromUrl parentFile mkdirs failed ,parentFile:" + parentFile);
                }
            }
            // Without resume, any earlier output file is removed first. If the delete fails, the
            // IOException goes to the shared catch block below.
            if (!continueDownload && output.exists()) {
                boolean delete = output.delete();
                if (!delete) {
                    throw new IOException("downloadFromUrl delete failed ,output:" + output);
                }
            }
            URL url = new URL(OkHttpClientHolder.serverUrl(urlStr));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 从某个位置开始下载
            tagContinueDownload(urlStr, conn, output);

            conn.connect();
            int respondCode = conn.getResponseCode();
            TLog.i(TAG, "downloadFromUrl getResponseCode:" + respondCode);
            // 200 means the server sent the whole body and 206 means it sent a ranged part. Any
            // other code becomes an exception so it takes the shared failure path.
            if (respondCode == HttpURLConnection.HTTP_OK || respondCode == HttpURLConnection.HTTP_PARTIAL) {
                // getContentLength is the length of this response body only, so for a ranged
                // response it covers just the remaining bytes.
                long lengthOfFile = conn.getContentLength();
                input = conn.getInputStream();

                File fileCache = getContinueDownloadFile(output);
                randomAccessFile = new RandomAccessFile(fileCache, "rw");
                //断点续传时从已下载位置继续，否则从文件的开始位置下载
                if (continueDownload && respondCode == HttpURLConnection.HTTP_PARTIAL) {
                    // Example: with 3000 bytes already in the .bak file and a 206 response of
                    // Content-Length 7000, count becomes 3000, writing seeks to 3000 and
                    // lengthOfFile becomes 10000. Progress is then computed against the whole
                    // file.
                    if (fileCache.length() > 0) {
                        count = fileCache.length();
                        randomAccessFile.seek(count);
                        lengthOfFile += count;
                    } else {
                        randomAccessFile.seek(0);
                    }
                } else {
                    // A 200 here means no range was honored, so any old bytes in the temp file are
                    // dropped and writing starts at 0.
                    randomAccessFile.setLength(0);
                    randomAccessFile.seek(0);
                }
                byte[] data = new byte[1024 * ((int) 5)];
                long total = count;
                int lastProgress = 0;
                // Each pass reads up to 5 KB and checks the cancel flag both before and after the
                // read. A cancel breaks out of the loop with the temp file kept, and the method
                // then returns false.
                while (true) {
                    if (isCanceled()) {
                        TLog.d(TAG, "downloadFromUrl Cancel1 !");
                        break;
                    }
                    int read = input.read(data);
                    if (read > 0) {
                        randomAccessFile.write(data, 0, read);
                    }
                    if (isCanceled()) {
                        TLog.d(TAG, "downloadFromUrl Cancel2 !");
                        break;
                    }
                    // The product count*100 is computed as a long before the division, so large
                    // files do not overflow int. For example, 5000 of 10000 bytes gives 50.
                    total = total + read;
                    count = total;
                    //发送进度
                    int progress = lengthOfFile != 0 ? (int) (count * 100 / lengthOfFile) : 0;
                    //每间隔MIN_PROGRESS_UNIT更新一次UI
                    if (progress - lastProgress >= MIN_PROGRESS_UNIT) {
                        lastProgress = progress;
                        publish.onDownloadProgress(progress);
                    }
                    // A positive read loops for more data. A read that returns no bytes (end of
                    // stream) falls through to the completion steps below.
                    if (read > 0) {
                        if (isCanceled()) {
                            break;
                        }
                        continue;
                    }
                    publish.onDownloadProgress(100);
                    if (continueDownload) {
                        // The resume record is dropped once the body is complete, so a later
                        // download of the same URL starts fresh.
                        DownloadRecordManager.removeDownloadRecord(urlStr);
                    }
                    // Moves the finished temp file onto the target path. If the rename fails, the
                    // IOException goes to the catch block, which for resumable tasks deletes the
                    // temp file and the record.
                    boolean result = fileCache.renameTo(output.getAbsoluteFile());
                    if (!result) {
                        throw new IOException("rename file fail.");
                    }
                    DownloadServiceMtaHelper.reportDownloadSuccess(urlStr, continueDownload);
                    CloseUtils.closeIOQuietly(input, randomAccessFile);
                    return true;
                }
                // Reached only after a cancel break. The temp file and any resume record stay in
                // place for a later resume.
                CloseUtils.closeIOQuietly(input, randomAccessFile);
            } else {
                throw new Exception("download fail, responseCode = " + respondCode);
            }
        } catch (Throwable e) {
            TLog.printStackTrace(e);
            try {
                // A SocketException counts as an ordinary network drop, so the partial temp file
                // and record are kept for resuming. Any other error discards them so the next
                // attempt starts over.
                if (continueDownload && !isNormalException(e)) {
                    File fileCache = getContinueDownloadFile(output);
                    boolean delete = fileCache.delete();
                    DownloadRecordManager.removeDownloadRecord(urlStr);
                    TLog.i(TAG, "downloadFromUrl failed, delete fileCache:" + fileCache + " result:" + delete);
                }
                DownloadServiceMtaHelper.reportDownloadFailed(urlStr, continueDownload, e);
            } finally {
                CloseUtils.closeIOQuietly(input, randomAccessFile);
            }
        }
        TLog.i(TAG, "downloadFromUrl stop urlStr:" + urlStr + " output:" + output + " continueDownload:" + continueDownload +
                " count:" + count + " getTotalSpace:" + getContinueDownloadFile(output).length());
        return false;
    }

    /**
     * 判断是否是常规异常
     */
    private boolean isNormalException(Throwable e) {
        if (e instanceof SocketException) {
            return true;
        }
        return false;
    }

    /**
     * Runs before connect, because request headers must be set before the connection opens. A
     * record whose path matches this output, with a non-empty temp file, asks for bytes from the
     * temp file's length onward, for example "bytes=3000-". A record for another path, or an empty
     * temp file, only deletes that temp file and sends no Range. With no record at all, it clears
     * both files for this output and stores a new record.
     */
    private void tagContinueDownload(String urlStr, HttpURLConnection conn, File output) {
        if (!continueDownload) {
            return;
        }
        DownloadRecord downloadRecord = DownloadRecordManager.getDownloadRecord(urlStr);
        TLog.i(TAG, "tagContinueDownload downloadRecord:" + downloadRecord);
        if (downloadRecord != null) {
            File fileCache = getContinueDownloadFile(new File(downloadRecord.getFilePath()));
            TLog.i(TAG, "tagContinueDownload file:" + fileCache + " file.length:" + fileCache.length() + " file.exsit:" + fileCache.exists());
            if (fileCache.exists()) {
                if (fileCache.length() > 0 && downloadRecord.getFilePath().equals(output.getAbsolutePath())) {
                    conn.setRequestProperty("Range", new StringBuilder("bytes=").append(fileCache.length()).append("-").toString());
                } else {
                    // delete
                    boolean deleteResult = fileCache.delete();
                    TLog.i(TAG, "tagContinueDownload deleteResult:" + deleteResult + " tempFile:" + fileCache);
                }
            }
        } else {
            if (output.exists()) {
                boolean delete = output.delete();
                TLog.i(TAG, "tagContinueDownload output:" + output + " result:" + delete);
            }
            File fileCache = getContinueDownloadFile(output);
            if (fileCache.exists()) {
                boolean delete = fileCache.delete();
                TLog.i(TAG, "tagContinueDownload continueDownloadFile:" + fileCache + " result:" + delete);
            }
            DownloadRecordManager.putDownloadRecord(new DownloadRecord(urlStr, output.getAbsolutePath()));
        }
    }

    /**
     * For example, /data/a.apk becomes /data/a.apk.bak; the result is always an absolute path.
     */
    private File getContinueDownloadFile(File downloadFile) {
        return new File(downloadFile.getAbsoluteFile() + CONTINUE_FILE_SUFFIX);
    }


    @Override
    public String toString() {
        return TAG + hashCode() + " Url:" + url;
    }
}
