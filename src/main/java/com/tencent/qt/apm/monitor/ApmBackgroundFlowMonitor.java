/*
 * Measures the network traffic used under the app's uid while it is in the background. On a
 * background transition it stores TrafficStats rx/tx byte counts and the uptime. On the return to
 * foreground, doReport reads the counts again and works out whole seconds spent, bytes used and
 * KB/s. When usage is above a threshold it can trigger a log upload, and it reports through
 * ApmReportManager. A report happens only if a snapshot was taken at background time with a
 * non-empty activity name, and the singleton's fields carry that snapshot between the two
 * transitions.
 */
package com.tencent.qt.apm.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.qt.apm.ApmActivityLifeCycleCallBack;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.ApmManager;
import com.tencent.qt.apm.report.ApmReportManager;
import com.tencent.qt.apm.strategy.ApmBetaConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 后台流量监控，每次切后台更新一次，并且加入上一次耗时计算
 */

public class ApmBackgroundFlowMonitor implements ApmActivityLifeCycleCallBack.AppStateCallbacks {
    private static volatile ApmBackgroundFlowMonitor instance = null;
    private static final String TAG = ApmBackgroundFlowMonitor.class.getSimpleName();
    /**
     * 0 means the uid is unresolved; both callbacks return early until setupUid sets it.
     */
    private int mUid = 0;
    private boolean isBackGround = false;
    /**
     * -1 until the first snapshot; doReport needs preTotal above 0.
     */
    private long preTotalRx = -1;
    private long preTotalTx = -1;
    private long preTotal = -1;
    private long curTotalRx = -1;
    private long curTotalTx = -1;
    private long curTotal = -1;
    private long goBackGroundTime = 0;
    private long reportAtTime = 0;
    /**
     * 0 means any positive speed is reported.
     */
    private final int trafficSpeedThreshold = 0;//default no speed limit
    private String curActivity = "";


    private ApmBackgroundFlowMonitor() {
    }

    public static ApmBackgroundFlowMonitor getInstance() {
        if (instance == null) {
            synchronized (ApmBackgroundFlowMonitor.class) {
                if (instance == null) {
                    instance = new ApmBackgroundFlowMonitor();
                }
            }
        }

        return instance;
    }

    @Override
    public void onAppStateChanged(boolean isForegound) {
        if (!isStarted) {
            return;
        }
        if (mUid == 0) {
            return;
        }
        if (isForegound) {
            // isBackGround is set only when a snapshot was taken, so a foreground change with no
            // snapshot before it reports nothing.
            if (isBackGround) {
                isBackGround = false;
                doReport(false);
            }
        } else {
            // The snapshot is taken only when an activity name is known; otherwise isBackGround
            // stays false.
            curActivity = ApmActivityLifeCycleCallBack.getInstance().getActivityName();
            if (curActivity != null && curActivity.length() > 0) {
                isBackGround = true;
                goBackGroundTime = SystemClock.uptimeMillis();
                // The per-uid counters are cumulative, so the difference between two snapshots is
                // the usage; if the platform returns UNSUPPORTED (-1), preTotal is not positive
                // and doReport skips it.
                preTotalRx = TrafficStats.getUidRxBytes(mUid);
                preTotalTx = TrafficStats.getUidTxBytes(mUid);
                preTotal = preTotalRx + preTotalTx;
                log("enter_background_traffic==" + preTotal + "B" + "  tx==" + preTotalTx + "B" + " rx==" + preTotalRx + "B");
            }
        }
    }


    /**
     * The argument is only passed on to the report; onAppStateChanged calls this with false.
     */
    private void doReport(boolean isForegound) {
        if (!isStarted) {
            return;
        }
        if (mUid == 0 || preTotal <= 0) {
            return;
        }
        curTotalRx = TrafficStats.getUidRxBytes(mUid);
        curTotalTx = TrafficStats.getUidTxBytes(mUid);
        curTotal = curTotalRx + curTotalTx;
        log("enter_foreground_traffic==" + curTotal + "B" + "  tx==" + curTotalTx + "B" + " rx==" + curTotalRx + "B");
        long now = SystemClock.uptimeMillis();
        reportAtTime = now;
        // Long division truncates first, e.g. 2500 ms gives 2, so Math.round changes nothing;
        // stays under one second give 0 and the check below skips them.
        float usedTime = (reportAtTime - goBackGroundTime) / 1000;
        usedTime = Math.round(usedTime);
        if (goBackGroundTime > 0 && usedTime > 0) {
            float usedTraffic = curTotal - preTotal;
            //we should upload log if traffic is larger than a certain threshold
            if (usedTraffic > trafficThreshold) {
                if (shouldUploadLog) {
                    log("enter_foreground_traffic_total=" + curTotal);
                    ApmBetaConfig.getInstance().uploadLog();
                }
            }
            // E.g. 204800 bytes over 10 s is 200 KB / 10 = 20 KB/s.
            float trafficSpeed = usedTraffic / 1024 / usedTime;
            float rxTraffic = curTotalRx - preTotalRx;
            float txTraffic = curTotalTx - preTotalTx;
            if (shouldReport && trafficSpeed > trafficSpeedThreshold) {
                String openTime = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault()).format(new Date());
                if (openTime == null) {
                    openTime = "";
                }
                // Traffic values are sent in KB, tagged with the activity recorded when the app
                // went to the background.
                ApmReportManager.doReportTrafficBackGround(curActivity, usedTime, trafficSpeed, isForegound, usedTraffic / 1024, rxTraffic / 1024, txTraffic / 1024, openTime);
            }
        }

    }

    private boolean isStarted = false;
    private boolean shouldReport = false;
    private boolean shouldPrintNative = false;
    private int trafficThreshold = 100 * 1024;
    private boolean shouldUploadLog = false;

    public void startNative() {
        start(false, true);
    }

    /**
     * The threshold is given in KB; e.g. 50 becomes 51200 bytes.
     */
    public void startReport(boolean shouldUploadLog, int trafficThreshold) {
        this.shouldUploadLog = shouldUploadLog;
        this.trafficThreshold = trafficThreshold * 1024;
        start(true, false);
    }

    private void start(boolean shouldReport, boolean shouldPrintNative) {
        if (shouldReport) {
            this.shouldReport = true;
        }
        if (shouldPrintNative) {
            this.shouldPrintNative = true;
        }
        if (isStarted) {
            return;
        }
        isStarted = true;
        // The uid is resolved once; if the context is null or the lookup fails, mUid stays 0 and
        // the monitor stays registered but inert.
        setupUid();
        ApmActivityLifeCycleCallBack.getInstance().registerAppStateCallbacks(getInstance());
    }

    /**
     * Unregisters only; the uid and any pending snapshot stay in the fields.
     */
    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        ApmActivityLifeCycleCallBack.getInstance().unRegisterAppStateCallbacks(getInstance());
    }

    private void setupUid() {
        try {
            Context context = ApmManager.getInstance().getContext();
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                mUid = ai.uid;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    private static void log(String msg) {
        if (ApmBaseManger.LOG_DEBUG) {
            Log.i("<APM>", "[" + TAG + "] -- " + msg);
        }
    }


}
