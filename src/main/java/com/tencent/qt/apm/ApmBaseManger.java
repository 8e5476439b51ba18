/*
 * Holds APM configuration as static callback slots and flags, plus a start routine that enables
 * monitors according to which callbacks are set. ApmManager setters fill the slots: a non-null
 * monitor callback sets isNative, and a non-null report service sets isAppstoreReport. start does
 * nothing unless one of these flags is on. Otherwise it registers the lifecycle singleton once,
 * starts each monitor whose callback is non-null, and for reporting passes the report service on
 * to the FPS block monitor, the report manager and the beta config. The static forwarding methods
 * deliver monitor results to the matching callback, or drop them if none is set.
 */
package com.tencent.qt.apm;

import android.app.Application;
import android.content.Context;

import com.tencent.qt.apm.monitor.ApmActivityLaunchMonitor;
import com.tencent.qt.apm.monitor.ApmBackgroundFlowMonitor;
import com.tencent.qt.apm.monitor.ApmFPSBlockMonitor;
import com.tencent.qt.apm.monitor.ApmFPSMonitor;
import com.tencent.qt.apm.monitor.ApmMainLoopMonitor;
import com.tencent.qt.apm.report.ApmReportManager;
import com.tencent.qt.apm.strategy.ApmBetaConfig;

import java.util.Properties;

public class ApmBaseManger {

    /**
     * Static, so one set of callbacks is shared across the process. They are read once in start
     * and again on every forwarded result.
     */
    static ActivityLaunchCallback activityLaunchCallback;
    static FPSCallback fpsCallback;
    static MainThreadBlockCallback mainThreadBlockCallback;
    static BackGroundFlowCallback backGroundFlowCallback;
    static ReportMtaService reportMtaCallback;

    /**
     * The ApmManager setters only ever set these flags to true. Clearing a callback with null
     * later leaves its flag on.
     */
    static boolean isNative = false;
    static boolean isAppstoreReport = false;
    /**
     * Public and static so the lifecycle callback class can read it when deciding whether to log.
     */
    public static boolean LOG_DEBUG = false;

    Application context;

    /**
     * Guards that make repeated start calls register the lifecycle listener and initialize the
     * report manager only once per manager instance.
     */
    boolean installedLifeCycle = false;
    boolean initMtaReportProperties = false;

    /**
     * Passed to the main-loop monitor at start. ApmManager only replaces them with values above 80
     * and above 50 respectively.
     */
    int blockThresholdTime = 80;
    int blockStackPeriodTime = 52;

    /**
     * start apm
     */
    public void start(Application context) {
        if (context == null) {
            return;
        }
        // Without either a monitor callback or a report service there is nothing to run, so not
        // even the context is stored.
        if (!isNative && !isAppstoreReport) {
            return;
        }

        this.context = context;

        // Registered before any monitor starts, so lifecycle events are already being delivered
        // when the monitors begin.
        initInstallLifeCycle(context);

        if (isNative) {

            // Each monitor starts only if its callback was set before start, so a callback set
            // after start has no monitor behind it until start is called again.
            if (activityLaunchCallback != null) {

                ApmActivityLaunchMonitor.getInstance().startNative();
            }

            if (fpsCallback != null) {

                ApmFPSMonitor.getInstance().startNative();
            }

            if (mainThreadBlockCallback != null) {
                ApmMainLoopMonitor.getInstance().startNative(blockThresholdTime, blockStackPeriodTime);
            }

            if (backGroundFlowCallback != null) {

                ApmBackgroundFlowMonitor.getInstance().startNative();
            }
        }

        // Needs both the flag and a non-null service. The WX ids are handed to the FPS block
        // monitor before report initialization and beta-config installation.
        if (isAppstoreReport && reportMtaCallback != null) {
            ApmFPSBlockMonitor.getInstance().setAppIdAndChannelIdWX(reportMtaCallback.getAppIdOfWX(), reportMtaCallback.getChannelIdOfWX());
            initMtaReport(context, reportMtaCallback);
            ApmBetaConfig.getInstance().installAPM(context, reportMtaCallback);
        }
    }

    /**
     * These forwarding methods silently drop results whose callback is null. They run on whatever
     * thread the caller uses.
     */
    public static void displayTime(String name, float duration) {
        if (activityLaunchCallback != null) {

            activityLaunchCallback.launchTimeInfo(name, duration);
        }
    }

    public static void mainThreadBlock(String threadName, int actualBlockTimeMs, String anrInfo) {
        if (mainThreadBlockCallback != null) {

            mainThreadBlockCallback.blockInfo(threadName, actualBlockTimeMs, anrInfo);
        }
    }

    public static void fps(String activity, int droppedFrameRange, int duration, float fps) {
        if (fpsCallback != null) {

            fpsCallback.frameDropInfo(activity, droppedFrameRange, duration, fps);
        }
    }

    public static void backGroundFlow(String type, float avgWifiMobRx, float avgWifiMobTx, float avgSysRx, float avgSysTx, float runTimeS) {
        if (backGroundFlowCallback != null) {

            backGroundFlowCallback.flowInfo(type, avgWifiMobRx, avgWifiMobTx, avgSysRx, avgSysTx, runTimeS);
        }
    }

    public Context getContext() {
        return context;
    }

    /***************************** 回调接口 *****************************/

    public interface ReportMtaService {
        public int getAppId();

        public int getAppProtocolNum();

        public String getAppVersionName();

        public long getUin();

        public void mtaReportHelper(String eventId, Properties prop);

        public void uploadLog();

        public String getAppIdOfWX();

        public String getChannelIdOfWX();
    }

    /**
     * Activity 资源加载到绘制占用耗时
     */
    public interface ActivityLaunchCallback {
        /**
         * @param activityName  Activity名称
         * @param duration      加载耗时(ms)
         */
        public void launchTimeInfo(String activityName, float duration);
    }

    /**
     * 统计掉帧的情况
     */
    public interface FPSCallback {
        /**
         * @param activityName              Activity名称
         * @param frameRangeDroppedFrame    掉帧范围
         * @param duration                  收集帧信息耗时(ms)
         * @param fps                       平均帧率
         */
        public void frameDropInfo(String activityName, int frameRangeDroppedFrame, int duration, float fps);
    }

    /**
     * 主线程卡顿
     */
    public interface MainThreadBlockCallback {
        /**
         * @param threadName        线程名称
         * @param actualBlockTimeMs 卡顿的时间(ms)
         * @param anrInfo           主线程卡顿时的调用栈日志
         */
        public void blockInfo(String threadName, int actualBlockTimeMs, String anrInfo);
    }

    /**
     * 后台流量情况
     */
    public interface BackGroundFlowCallback {
        public void flowInfo(String type, float avgWifiMobRx, float avgWifiMobTx, float avgSysRx, float avgSysTx, float runTimeS);
    }

    /**
     * Uses the activity lifecycle singleton, so even separate manager instances share one listener
     * and one activity counter.
     */
    private void initInstallLifeCycle(Application context) {
        if (!installedLifeCycle) {
            context.registerActivityLifecycleCallbacks(ApmActivityLifeCycleCallBack.getInstance());
            installedLifeCycle = true;
        }
    }

    private void initMtaReport(Application context, ReportMtaService reportMtaService) {
        if (!initMtaReportProperties) {
            ApmReportManager.getInstance().init(context, reportMtaService);
            initMtaReportProperties = true;
        }
    }
}
