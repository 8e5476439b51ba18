/*
 * Downloads a URL over HttpURLConnection into a ".bak" temp file beside the output and renames it
 * to the output at end of stream, reporting start, success and failure events and percent progress
 * to the listener. With continueDownload, a cached DownloadRecord (URL to output path) decides
 * whether a Range header resumes from the temp file's length; a 206 reply appends to the temp
 * file, and a 200 reply rewrites it from zero. Cancellation is a volatile flag polled by the read
 * loop. download returns true only after the rename succeeds.
 */
package com.tencent.wegame.common.downloadservice.impl;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.downloadservice.DownloadServiceMtaHelper;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.cache.DownloadRecord;
import com.tencent.wegame.common.downloadservice.cache.DownloadRecordManager;
import com.tencent.qt.apm.util.ResCloser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class HttpDownloadTask implements DownloadTask {
    private static final String TAG = "HttpDownloadTask";
    private String url;
    private File output;
    private String md5;
    private ProgressListener publish;
    private boolean cancelable, continueDownload;
    /**
     * Volatile so that cancel() called on another thread is seen by the read loop in
     * downloadFromUrl.
     */
    private volatile boolean canceled;
    /**
     * Progress is published only when the percentage rises by at least this many points.
     */
    private static final int MIN_PROGRESS_UNIT = 1;
    private static final String CONTINUE_FILE_SUFFIX = ".bak";

    /**
     * The md5 is only stored and returned by outputFileMd5; this class does not check it.
     */
    public HttpDownloadTask(String url, File output, String md5, boolean cancelable, boolean continueDownload) {
        this.url = url;
        this.output = output;
        this.md5 = md5;
        this.cancelable = cancelable;
        this.continueDownload = continueDownload;
    }

    @Override
    public String id() {
        // The URL doubles as the task id, and it is the id the notification's cancel intent
        // carries.
        return url;
    }

    @Override
    public boolean download(ProgressListener publish) {
        this.publish = publish;
        return downloadFromUrl(url, output);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public void cancel() {
        if (!canceled) {
            canceled = true;
            TLog.d(TAG, "Cancel !");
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

    @SuppressWarnings("all")
    private boolean downloadFromUrl(String urlStr, File output) {
        // Reported before any file work, so attempts that fail on directories or deletion still
        // log a start event.
        DownloadServiceMtaHelper.reportDownloadStart(urlStr, continueDownload);
        TLog.d(TAG, "downloadFromUrl urlStr:" + urlStr + " output:" + output + " continueDownload:" + continueDownload);
        int progress = 0;
        long count = 0;
        RandomAccessFile tempRandomAccess = null;
        InputStream in = null;
        try {
            final File parentFile = output.getParentFile();
            if (parentFile != null) {
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    throw new IOException("downloadFromUrl parentFile mkdirs failed ,parentFile:" + parentFile);
                }
            }
            // Without resume, a stale output is deleted up front; with resume, tagContinueDownload
            // decides what to delete.
            if (!continueDownload && output.exists() && !output.delete()) {
                throw new IOException("downloadFromUrl delete failed ,output:" + output);
            }

            final HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
            // Must run before connect(), because request headers cannot be set once the connection
            // is open.
            tagContinueDownload(urlStr, connection, output);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            TLog.d(TAG, "downloadFromUrl getResponseCode:" + responseCode);
            // Any other response code throws below and ends in the catch block as a reported
            // failure.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                long totalSpace = connection.getContentLength();
                in = connection.getInputStream();
                File tempFile = getContinueDownloadFile(output);
                tempRandomAccess = new RandomAccessFile(tempFile, "rw");
                // Example: the temp file holds 4000 bytes and the server answers 206 with
                // Content-Length 6000, so writing starts at offset 4000 and the total becomes
                // 10000; after 1000 more bytes, progress is 100*5000/10000 = 50. A 200 reply
                // truncates and rewrites the temp file.
                if (continueDownload && tempFile.length() > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    count += tempFile.length();
                    tempRandomAccess.seek(count);
                    totalSpace += tempFile.length();
                } else {
                    tempRandomAccess.setLength(0);
                    tempRandomAccess.seek(0);
                }
                byte[] buffer = new byte[1024 * 5];
                // breaking out of this block skips the "Cancel1" log below
                download:
                {
                    while (!isCanceled()) {
                        // read returns -1 at end of stream; that case is handled by the step <= 0
                        // branch below.
                        int step = in.read(buffer);
                        if (step > 0) tempRandomAccess.write(buffer, 0, step);
                        if (isCanceled()) {
                            TLog.d(TAG, "downloadFromUrl Cancel2 !");
                            break download;
                        }
                        count += step;
                        int currentProgress;
                        if (totalSpace != 0) {
                            // The multiplication is done in long, so large files do not overflow
                            // before the division.
                            currentProgress = (int) (100 * count / totalSpace);
                        } else {
                            currentProgress = 0;
                        }
                        if (currentProgress - progress >= MIN_PROGRESS_UNIT) {
                            progress = currentProgress;
                            publish.onDownloadProgress(progress);
                        }
                        // End of stream: publish 100, drop the resume record, then move the temp
                        // file onto the output path.
                        if (step <= 0) {
                            publish.onDownloadProgress(100);
                            if (continueDownload) DownloadRecordManager.removeDownloadRecord(urlStr);
                            if (tempFile.renameTo(output.getAbsoluteFile())) {
                                DownloadServiceMtaHelper.reportDownloadSuccess(urlStr, continueDownload);
                                return true;
                            } else {
                                // The thrown IOException is not a SocketException, so with resume
                                // on, the catch block also deletes the temp file and record.
                                throw new IOException("rename file fail.");
                            }
                        }
                        // Leaving on cancel skips the rename and keeps the temp file and record,
                        // so a later resume can continue from it.
                        if (isCanceled()) break download;
                    }
                    TLog.d(TAG, "downloadFromUrl Cancel1 !");
                }
            } else {
                throw new Exception("download fail, responseCode = " + responseCode);
            }
        } catch (Throwable e) {
            TLog.printStackTrace(e);
            try {
                // A SocketException, such as a dropped connection, keeps the temp file and record
                // so the next attempt sends a Range header; any other failure discards them and
                // forces a fresh download.
                if (continueDownload && !isNormalException(e)) {
                    final File tempFile = getContinueDownloadFile(output);
                    final boolean deleteInvalidTemp = tempFile.delete();
                    DownloadRecordManager.removeDownloadRecord(urlStr);
                    TLog.d(TAG, "downloadFromUrl failed, delete fileCache:" + tempFile + " result:" + deleteInvalidTemp);
                }
                DownloadServiceMtaHelper.reportDownloadFailed(urlStr, continueDownload, e);
            } finally {
                ResCloser.close(in);
                ResCloser.close(tempRandomAccess);
            }
        } finally {
            ResCloser.close(in);
            ResCloser.close(tempRandomAccess);
        }
        // Reached only after a cancel or a failure; logs how many bytes the temp file holds.
        TLog.d(TAG, "downloadFromUrl stop urlStr:" + urlStr + " output:" + output + " continueDownload:" + continueDownload + " count:" + count + " getTotalSpace:" + getContinueDownloadFile(output).length());
        return false;
    }

    private boolean isNormalException(Throwable e) {
        return e instanceof SocketException;
    }

    /**
     * Only acts when resuming. A record for this URL with the same output path and a non-empty
     * temp file leads to a Range request; a different path or an empty temp file deletes that temp
     * file so the download restarts. With no record, the output and temp file are cleared and a
     * new record is stored so a later interrupted attempt can resume.
     */
    private void tagContinueDownload(String download, HttpURLConnection connection, File output) {
        if (continueDownload) {
            DownloadRecord downloadRecord = DownloadRecordManager.getDownloadRecord(download);
            TLog.d(TAG, "tagContinueDownload downloadRecord:" + downloadRecord);
            if (downloadRecord != null) {
                // The temp file comes from the recorded path, not the current output, so a stale
                // temp file of another output is found and deleted.
                File file = getContinueDownloadFile(new File(downloadRecord.getFilePath()));
                TLog.d(TAG, "tagContinueDownload file:" + file + " file.length:" + file.length() + " file.exsit:" + file.exists());
                if (file.exists()) {
                    if (file.length() > 0) {
                        if (downloadRecord.getFilePath().equals(output.getAbsolutePath())) {
                            // For example, a 4000-byte temp file sends "Range: bytes=4000-",
                            // asking for everything from byte 4000 on.
                            connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                        } else {
                            final boolean deleteResult = file.delete();
                            TLog.d(TAG, "tagContinueDownload deleteResult:" + deleteResult + " tempFile:" + file);
                        }
                    } else {
                        final boolean deleteResult = file.delete();
                        TLog.d(TAG, "tagContinueDownload deleteResult:" + deleteResult + " tempFile:" + file);
                    }
                }
            } else {
                if (output.exists()) {
                    boolean result = output.delete();
                    TLog.d(TAG, "tagContinueDownload output:" + output + " result:" + result);
                }
                final File continueDownloadFile = getContinueDownloadFile(output);
                if (continueDownloadFile.exists()) {
                    boolean result = continueDownloadFile.delete();
                    TLog.d(TAG, "tagContinueDownload continueDownloadFile:" + continueDownloadFile + " result:" + result);
                }
                DownloadRecordManager.putDownloadRecord(new DownloadRecord(download, output.getAbsolutePath()));
            }
        }
    }

    private File getContinueDownloadFile(File tempFile) {
        // Appends ".bak" to the absolute path, so /data/app.apk becomes /data/app.apk.bak.
        return new File(tempFile.getAbsoluteFile() + CONTINUE_FILE_SUFFIX);
    }

    @Override
    public String toString() {
        return TAG + hashCode() + " Url:" + url;
    }
}
