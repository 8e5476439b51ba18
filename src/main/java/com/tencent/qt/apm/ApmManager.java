/*
 * Public entry point: a lazily created singleton subclass of ApmBaseManger. Its static setters
 * fill the shared callback slots and tuning fields and return the instance for chaining, as in
 * ApmManager.setFPSCallback(cb).setArgBlockThreshold(120).start(app). A non-null monitor callback
 * marks the native path, and a non-null report service marks the reporting path. Call start after
 * the setters, because it reads these values once. The image report helpers forward only when
 * reporting is enabled.
 */
package com.tencent.qt.apm;

import com.tencent.qt.apm.strategy.ApmBetaConfig;

public class ApmManager extends ApmBaseManger {
    /**
     * Volatile for the double-checked locking in getInstance, as with the lifecycle callback
     * singleton.
     */
    private static volatile ApmManager instance = null;

    private ApmManager() {
    }

    public static ApmManager getInstance() {
        if (instance == null) {
            synchronized (ApmManager.class) {
                if (instance == null) {
                    instance = new ApmManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置 Activity启动完成时的回调接口，若不为null,则监控 Activity启动时长
     */
    public static ApmManager setActivityLaunchTimeCallback(ActivityLaunchCallback callback) {
        // Makes sure the singleton exists before the shared static slot is written. The return
        // value is that same instance.
        getInstance();
        activityLaunchCallback = callback;
        // Passing null clears the slot but leaves isNative as it was.
        if (activityLaunchCallback != null) {
            isNative = true;
        }
        return getInstance();
    }

    /**
     * 设置 获取掉帧情况的回调接口，若不为null, 则监控掉帧率的情况
     */
    public static ApmManager setFPSCallback(FPSCallback callback) {
        getInstance();
        fpsCallback = callback;
        if (fpsCallback != null) {
            isNative = true;
        }
        return getInstance();
    }

    /**
     * 设置 主线程卡顿的回调接口，若不为null, 则监控卡顿的情况
     */
    public static ApmManager setMainthreadBlockCallback(MainThreadBlockCallback callback) {
        getInstance();
        mainThreadBlockCallback = callback;
        if (mainThreadBlockCallback != null) {
            isNative = true;
        }
        return getInstance();
    }

    /**
     * 设置 后台流量上报的回调接口，若不为null, 则监控后台流量
     */
    public static ApmManager setBackGroundFlowCallback(BackGroundFlowCallback callback) {
        getInstance();
        backGroundFlowCallback = callback;
        if (backGroundFlowCallback != null) {
            isNative = true;
        }
        return getInstance();
    }

    /**
     * 设置 Mta上报的回调接口，若不为null,则开启上报
     */
    public static ApmManager setMtaReportMonitor(ReportMtaService reportMta) {
        // Enables the reporting branch in start and the image report helpers below.
        getInstance();
        reportMtaCallback = reportMta;
        if (reportMtaCallback != null) {
            isAppstoreReport = true;
        }
        return getInstance();
    }

    /**
     * 设置卡顿上报阈值, > 80
     */
    public static ApmManager setArgBlockThreshold(int value) {
        // Values of 80 or less are ignored. For example, 60 keeps the current threshold (80 by
        // default) and 120 sets 120.
        if (value > 80) getInstance().blockThresholdTime = value;
        return getInstance();
    }

    /**
     * 设置卡顿堆栈采集周期, > 50
     */
    public static ApmManager setArgStackPeriod(int value) {
        // Accepts anything above 50, so 51 lowers the period below its default of 52, while 50 is
        // ignored.
        if (value > 50) getInstance().blockStackPeriodTime = value;
        return getInstance();
    }

    /**
     * 图片加载情况上报
     *
     * @param url       图片地址
     * @param prepare   图片申请 网络到申请耗时
     * @param loading   图片申请 申请到内容返回耗时
     */
    public static void imgDownloadReport(String url, float prepare, float loading) {
        // Dropped unless a report service was set earlier. Setting the service alone is enough
        // here; start does not need to have run.
        if (isAppstoreReport) {
            ApmBetaConfig.getInstance().imgDownloadReport(url, prepare, loading);
        }
    }

    /**
     * 图片加载失败上报
     *
     * @param url       加载图片的url
     * @param msg       加载失败返回的信息
     */
    public static void imgFailedReport(String url, String msg) {
        if (isAppstoreReport) {
            ApmBetaConfig.getInstance().imgFailedReport(url, msg);
        }
    }

    /**
     * 日志打印开关
     */
    public static void setOpenLog(boolean value) {
        // Read by the lifecycle callback's log helper on every event, so it can be switched on or
        // off at any time.
        LOG_DEBUG = value;
    }
}
