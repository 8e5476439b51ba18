/*
 * Packages client log files into a zip and uploads it, reporting the outcome through an
 * ILogTaskCallback. execute() zips the logs between a start and an end time from a log directory
 * and sends the zip with UploadLogImp. executeFileUpload() sends a given file, or zips a given
 * directory with a time window that shrinks until the zip is under 8 MiB, and sends it with
 * FeedBackUploadLogImp. Both flows run on a background thread from ThreadPool. execute() relies on
 * fields only the first constructor sets, and executeFileUpload() relies on the file path the
 * second constructor sets.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.biz.reporterlog.LogReporterUtil;
import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.FileUtils;
import com.tencent.bible.utils.log.LogUtil;
import com.tencent.bible.utils.thread.ThreadPool;

import java.io.File;
import java.util.Comparator;

/**
 * 上传客户端log的task
 * <p>
 */
public class LogUploadTask {

    private static final String TAG = "Uploader.LogUploadTask";
    /**
     * May stay null; every notification checks it first, so a task with no callback runs silently.
     * Set it before execute() or executeFileUpload(), because the listeners read it when the
     * upload finishes.
     */
    private ILogTaskCallback taskCallback;
    private String token;
    private String userId;
    private long gameID;
    private long logStartTime;
    private long logEndTime;
    private String logId;
    private String logExtraInfo;
    /**
     * Set by the second constructor or by onPrepare. onStart uploads only when it is non-empty,
     * and onFeedBack falls back to a default text file when it is empty.
     */
    private String fileZipPath;
    private long packageTime;
    /**
     * Assigned only in onPrepare. It names the cache copy deleted after a successful upload, and
     * getZipFilePath passes it to zipLog as the archive name.
     */
    private String logFileName;
    private Context context;
    private String logFileDir;    //上传日志的文件夹所在位置

    public LogUploadTask(
            Context context,
            String userId,
            String token,
            long gameID,
            String logFileDir,
            long logStartTime,
            long logEndTime,
            String logId,
            String logExtraInfo) {
        this.token = token;
        this.gameID = gameID;
        this.logStartTime = logStartTime;
        this.logEndTime = logEndTime;
        this.logId = logId;
        this.logExtraInfo = logExtraInfo;
        this.context = context;
        this.userId = userId;
        this.logFileDir = logFileDir;
    }

    public LogUploadTask(
            Context context,
            String userId,
            String token,
            long gameID,
            String filePath,
            String logExtraInfo) {
        this.context = context;
        this.token = token;
        this.userId = userId;
        this.gameID = gameID;
        fileZipPath = filePath;
        this.logExtraInfo = logExtraInfo;
    }

    public void setTaskCallback(ILogTaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /**
     * onPrepare and onStart run one after the other on the same worker thread, so onStart always
     * sees the fileZipPath that onPrepare wrote.
     */
    public void execute() {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                //打包成zip
                onPrepare();
                //上传
                onStart();
            }
        });
    }

    /**
     * Uses the path given to the second constructor and skips onPrepare, so no time-range
     * packaging by the caller's start and end times happens here.
     */
    public void executeFileUpload() {
        ThreadPool.runOnNonUIThread(new Runnable() {

            @Override
            public void run() {
                onFeedBack();
            }
        });
    }

    /***
     * 打包便上传日志之前的准备。应该在子线程中调用
     */
    protected void onPrepare() {
        try {
            packageTime = System.currentTimeMillis();
            // For example, userId "42" and logId "7" give "AND_42_<imei>_7.zip", with the IMEI
            // taken from DeviceUtils.
            logFileName = String.format("AND_%s_%s_%s.zip", userId, DeviceUtils.imei(context), logId);
            // zipLog returns null on failure, and an exception is only logged. In either case an
            // empty fileZipPath makes onStart report UPLOAD_ZIP_FILE_FAILED instead of uploading.
            fileZipPath = PackageLogUtils.zipLog(context, logStartTime, logEndTime, logFileDir, logFileName);

            if (!TextUtils.isEmpty(fileZipPath)) {
                LogUtil.i(TAG, "ziped log path :" + fileZipPath);
            } else {
                LogUtil.i(TAG, "zip file failed.");
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.getMessage(), e);
        }
    }

    /***
     * 上传日志
     */
    protected void onStart() {
        if (!TextUtils.isEmpty(fileZipPath)) {

            //准备开始上传了
            UploadLogImp uploadImp = new UploadLogImp(context, userId, token, gameID);
            uploadImp.setUploadFileListener(new UploadLogImp.UploadFileListener() {
                @Override
                public void onUploadSuccess(String responseMsg) {
                    if (taskCallback != null) {
                        taskCallback.onTaskSucceed(responseMsg);
                    }
                    LogUtil.v(TAG, "upload Success>>responseMsg:" + responseMsg);
                    if (!TextUtils.isEmpty(logFileName)) {
                        // This matches the cache-directory location zipLog uses when external
                        // storage is mounted.
                        File file = new File(context.getCacheDir() + "/" + logFileName);
                        FileUtils.delete(file);//压缩的文件
                    }
                }

                @Override
                public void onUploadFailed(int errorCode, String responseMsg) {
                    LogUtil.v(TAG, "onUploadFailed >>errorCode:" + errorCode + "responseMsg:" + responseMsg);
                    if (taskCallback != null) {
                        taskCallback.onTaskFailed(errorCode, responseMsg);
                    }
                }
            });
            // The outcome arrives asynchronously through the listener set above, not as a return
            // value.
            uploadImp.uploadFile(fileZipPath);
        } else {
            // Nothing was zipped, so no upload is tried, and the callback gets
            // UPLOAD_ZIP_FILE_FAILED with an empty message.
            publishFailed(UploadClientCode.UPLOAD_ZIP_FILE_FAILED, "");
        }
    }

    /***
     * 反馈上传日志
     */
    protected void onFeedBack() {
        if (TextUtils.isEmpty(fileZipPath)) {
            // The default is a text file at the external storage root. For userId "42" it is
            // ".../upload42.txt".
            fileZipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.format("upload%s.txt", userId);
        }
        File file = new File(fileZipPath);

        // The logFileName field stays unset here, so zipLog names the archive log.zip; the success
        // handler deletes that name.
        final String logFileName = "log.zip";

        String zipLogPath = "";
        // Only a directory is zipped. Any other path, including one that does not exist, is handed
        // to the uploader unchanged.
        if (file.isDirectory()) {
            try {
                zipLogPath = getZipFilePath(fileZipPath);
                if (LogReporterUtil.getInstance(context).getDebugFlag()) {
                    if (!TextUtils.isEmpty(zipLogPath)) {
                        LogUtil.i(TAG, "ziped log path :" + zipLogPath);
                    } else {
                        LogUtil.i(TAG, "zip file failed.");
                    }
                }
            } catch (Exception e) {
                // If zipping throws, zipLogPath stays "" and the upload below is still attempted
                // with that empty path.
                e.printStackTrace();
            }
        } else {
            zipLogPath = fileZipPath;
        }

        //准备开始上传了
        FeedBackUploadLogImp uploadImp = new FeedBackUploadLogImp(context, userId, token, gameID, logExtraInfo);
        uploadImp.setUploadFileListener(new FeedBackUploadLogImp.UploadFileListener() {
            @Override
            public void onUploadSuccess(String responseMsg) {
                if (taskCallback != null) {
                    taskCallback.onTaskSucceed(responseMsg);
                }

                if (!TextUtils.isEmpty(logFileName)) {
                    File file = new File(context.getCacheDir() + "/" + logFileName);
                    FileUtils.delete(file);//压缩的文件
                }

                if (LogReporterUtil.getInstance(context).getDebugFlag()) {
                    LogUtil.v(TAG, "upload Success>>responseMsg:" + responseMsg);
                }
            }

            @Override
            public void onUploadFailed(int errorCode, String responseMsg) {
                if (LogReporterUtil.getInstance(context).getDebugFlag()) {
                    LogUtil.v(TAG, "onUploadFailed >>errorCode:" + errorCode + "responseMsg:" + responseMsg);
                }
                if (taskCallback != null) {
                    taskCallback.onTaskFailed(errorCode, responseMsg);
                }
            }
        });
        uploadImp.uploadFile(zipLogPath);
    }

    /**
     * 压缩日志文件夹，文件不小于8M时逐步缩短时间范围重新压缩
     */
    private String getZipFilePath(String fileZipPath) {
        // The first attempt passes 0 for both bounds to zipLog, before any narrowing by time.
        long logStartDate = 0;
        long logEndDate = 0;

        String logPath = PackageLogUtils.zipLog(context, logStartDate, logEndDate, fileZipPath, logFileName);
        File zipFile = new File(logPath);
        long fileSize = zipFile.length();
        // 8388608 is 8 × 1024 × 1024, so the threshold is 8 MiB.
        if (fileSize >= 8388608L) {
            // The window is anchored to the newest file's modification time in the folder, not to
            // the current time. Both bounds are divided by 1000 before they reach zipLog.
            long lastModifyTime = getLastModifyTime(this.fileZipPath);
            long startTime = (lastModifyTime - 6L * FileDirUtil.DAY) / 1000;
            long endTime = lastModifyTime / 1000;

            Log.v(TAG, "startTime:" + startTime + "endTime:" + endTime);
            logPath = PackageLogUtils.zipLog(context, startTime, endTime, this.fileZipPath, logFileName);
            zipFile = new File(logPath);
            fileSize = zipFile.length();
            if (fileSize >= 8388608L) {
                // The window shrinks from 6 days to 3, then 1, then 0.3 of a day, and each step
                // runs only while the previous zip is still at least 8 MiB. For example, if the
                // 3-day zip is 5 MiB, both later checks fail and the 3-day path is returned.
                startTime = (lastModifyTime - 3L * FileDirUtil.DAY) / 1000;
                logPath = PackageLogUtils.zipLog(context, startTime, endTime, this.fileZipPath, logFileName);
                zipFile = new File(logPath);
                fileSize = zipFile.length();
                if (fileSize >= 8388608L) {
                    startTime = (lastModifyTime - FileDirUtil.DAY) / 1000;
                    logPath = PackageLogUtils.zipLog(context, startTime, endTime, this.fileZipPath, logFileName);
                    zipFile = new File(logPath);
                    fileSize = zipFile.length();
                }
                if (fileSize >= 8388608L) {
                    startTime = (lastModifyTime - (long) (0.3 * FileDirUtil.DAY)) / 1000;
                    logPath = PackageLogUtils.zipLog(context, startTime, endTime, this.fileZipPath, logFileName);
                    zipFile = new File(logPath);
                    fileSize = zipFile.length();
                }
                if (fileSize >= 8388608L) {
                    // If even the 0.3-day zip is too large, the method returns the default
                    // upload<userId>.txt path instead of a zip.
                    logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.format("upload%s.txt", userId);
                }
            }
        }
        return logPath;
    }

    /**
     * Returns 0 for a path that is not a directory or has no entries. Only direct children are
     * checked, so files in subfolders do not count.
     */
    private long getLastModifyTime(String fileZipPath) {
        long dir_modify_time = 0;
        File file = new File(fileZipPath);

        //如果是文件夹的话
        if (file.isDirectory()) {
            //遍历该文件夹下所有的文件
            File[] fs = file.listFiles();
            for (int i = 0; i < fs.length; i++) {
                //如果有文件的修改时间大于该文文件最后修改时间
                if (fs[i].lastModified() > dir_modify_time) {
                    dir_modify_time = fs[i].lastModified();
                }
            }
        }
        return dir_modify_time;
    }

    private void publishSuccess() {
        if (taskCallback != null) {
            taskCallback.onTaskSucceed(null);
        }
    }

    private void publishFailed(final int result, String msg) {
        if (taskCallback != null) {
            taskCallback.onTaskFailed(result, msg);
        }
    }

    /**
     * Orders files newest first by lastModified. It returns only 1 or -1, so two files with the
     * same time get -1.
     */
    class FileComparator2 implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() < o2.lastModified()) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
