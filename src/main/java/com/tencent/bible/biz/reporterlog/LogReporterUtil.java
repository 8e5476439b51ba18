package com.tencent.bible.biz.reporterlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.bible.biz.reporterlog.upload.ILogTaskCallback;
import com.tencent.bible.biz.reporterlog.upload.LogUploadTask;
import com.tencent.bible.biz.reporterlog.upload.TGTServer;

/**
 * Entry of the user's log feedback: packs the given log file or folder and uploads it with the
 * device's description to the log server.
 */
public class LogReporterUtil {

    private static LogReporterUtil instance;

    private final Context context;
    private final boolean debugFlag;

    private LogReporterUtil(Context context) {
        this.context = context;
        this.debugFlag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // the upload's device parameters are read from TGTServer
        TGTServer.getInstance().init(context);
    }

    public static synchronized LogReporterUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogReporterUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A debuggable build logs the packing and uploads to the test host.
     */
    public boolean getDebugFlag() {
        return debugFlag;
    }

    /**
     * Uploads logDir (a log file, or a folder that is zipped) with descInfo. With byTimeRange the
     * newest day's logs of logDir are zipped instead.
     */
    public void reportUserFeedBackInfo(String userId, String token, long gameId, String logDir, String descInfo,
                                       final LogReportListener listener, boolean byTimeRange) {
        LogUploadTask task = byTimeRange
                ? new LogUploadTask(context, userId, token, gameId, logDir, 0, 0, String.valueOf(System.currentTimeMillis()), descInfo)
                : new LogUploadTask(context, userId, token, gameId, logDir, descInfo);
        task.setTaskCallback(new ILogTaskCallback() {
            @Override
            public void onTaskSucceed(String responseMsg) {
                if (listener != null) {
                    listener.onReportSuccess(responseMsg);
                }
            }

            @Override
            public void onTaskFailed(int errorCode, String responseMsg) {
                if (listener != null) {
                    listener.onReportFailed(errorCode, responseMsg);
                }
            }
        });
        if (byTimeRange) {
            task.execute();
        } else {
            task.executeFileUpload();
        }
    }

    public interface LogReportListener {
        void onReportSuccess(String responseMsg);

        void onReportFailed(int errorCode, String responseMsg);
    }
}
