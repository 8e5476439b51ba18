/*
 * Holds one shared set of performance-monitoring switches and thresholds, kept in the preferences
 * file named by editorName. installAPM reads the stored values once through ensureLoadConfig and
 * loadConfig, then starts the monitors those values enable. After installAPM, ensureUpdateConfig
 * fetches new settings on a background thread once an account id is known, and saveConfig writes
 * them back. Apart from the HTTP3 and onDestroy switches, which saveConfig also sets in memory,
 * the fetched values take effect only when loadConfig next runs in a new instance. The image
 * report methods filter events against the loaded thresholds before passing them to
 * ApmReportManager.
 */
package com.tencent.qt.apm.strategy;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.monitor.ApmActivityFinishMonitor;
import com.tencent.qt.apm.monitor.ApmActivityLaunchMonitor;
import com.tencent.qt.apm.monitor.ApmBackgroundFlowMonitor;
import com.tencent.qt.apm.monitor.ApmFPSMonitor;
import com.tencent.qt.apm.monitor.ApmMainLoopMonitor;
import com.tencent.qt.apm.report.ApmReportManager;
import com.tencent.qt.apm.util.GsonParser;
import com.tencent.qt.apm.util.HttpPostHelper;
import com.tencent.qt.apm.util.NonProguard;
import com.tencent.qt.apm.util.SharePreferenceUtil;
import com.tencent.wegamex.hook.HookUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：拉取更新配置；开关报告类型
 */
public class ApmBetaConfig {
    private static final String TAG = ApmBetaConfig.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApmBetaConfig instance = null;

    /**
     * updateAPM appends params to this address and fills in the placeholders with String.format.
     */
    private static final String CONFIG_URL = "http://config.example/mainpage/Versionupinfo/uploadinfoitem";
    private static final String TEST_CONFIG_URL = "http://test.config.example/mainpage/Versionupinfo/uploadinfoitem";

    private static final String host = "http://config.example/mainpage/Versionupinfo/uploadinfoitem";

    private Application context;
    private ApmBaseManger.ReportMtaService reportMtaCallback;
    /**
     * Name of the one preferences file that every read and write in this class uses.
     */
    private static final String editorName = "android_performance_monitor";
    /**
     * Set by isUploadToday after its first successful preferences read; after that it
     * short-circuits to true.
     */
    private boolean hasUploadToday = false; // 当天是否有数据上传
    private boolean canBeReport = false; // 接口回馈配置，是否可上传性能数据
    private boolean DeveloperDebug = false; // 开发模式开关，接口回传
    private boolean OpenFPS = false;
    private boolean OpenData = false;
    private boolean OpenVCSpeed = false;
    private boolean OpenVCLive = false;
    private boolean OpenStackUpload = false;
    /**
     * These defaults match the fallbacks loadConfig passes to getInt, so unset keys and a
     * never-loaded config behave the same.
     */
    private int MaxTimes = 100;
    private int MaxReportTimes = 0;
    private int MSec = 300;
    private int MaxRequestTime = 30;
    private int MaxImageDataLength = 100;
    private int ValidTimes = 3;
    /**
     * Guards loadConfig so it runs at most once per instance.
     */
    private boolean hasLoaded = false;
    private boolean shouldUpdateConfig = false;
    private boolean uploadLog = false;
    private int bgFlowThreshold = 1000; //后台流量报告阈值, 默认是1000
    private boolean beenInstalledAPM = false;


    private final static String CanBeReport_KEY = "CanBeReport_KEY";
    private final static String UploadDate_Key = "UploadDate";
    private final static String DeveloperDebug_KEY = "DeveloperDebug";
    private final static String OpenFPS_KEY = "OpenFPS";
    private final static String OpenData_KEY = "OpenData";
    private final static String OpenVCSpeed_KEY = "OpenVCSpeed";
    private final static String OpenVCLive_KEY = "OpenVCLive";
    private final static String OpenStackUpload_KEY = "OpenStackUpload";
    private final static String MaxTimes_KEY = "MaxTimes";
    private final static String MaxReportTimes_KEY = "MaxReportTimes";
    private final static String MSec_KEY = "MSec";
    private final static String MaxRequestTime_KEY = "MaxRequestTime";
    private final static String MaxImageDataLength_KEY = "MaxImageDataLength";
    private final static String ValidTimes_KEY = "ValidTimes";
    private final static String uploadLog_KEY = "uploadLog";
    private final static String TRUE_STR = "TRUE";
    private final static String bgFlowThreshold_KEY = "bgFlowThreshold";

    private static final boolean isDebug = false;
    /**
     * Static, unlike the http3Switch field it guards; once set, getHttp3Switch stops reading
     * preferences and returns the cached field.
     */
    private static boolean hasLoadHttp3Switch = false;

    private boolean hasUpdated = false;
    private int imgFailedReportCount = 0; //图片失败的上报条数
    /**
     * imgFailedReport tests count > 30 before it increments, so counts 0 through 30 pass and at
     * most 31 failures are reported per instance.
     */
    private final static int imgFailedReportCountSetted = 30;

    private String uin = "";
    private long account = 0;
    private boolean startFPSBlockMonitor = false;

    /**
     * Placeholders are filled in order by updateAPM: appId and versionCode as %d, then uin, the OS
     * release and the device name as %s.
     */
    private String params = "?appid=%d&versioncode=%d&account_type=1&userid=%s&sys_type=1&sysversion=%s&sysname=android&memsize=1000&cputype=1&devicename=%s";

    private boolean http3Switch = false;
    private final static String OPENHTTP3_KEY = "http3";
    public boolean getHttp3Switch(){return getHttp3Switch(context);}
    /**
     * Reads the stored switch on the first call and caches it, so later calls see only what
     * saveConfig assigns to http3Switch directly. On an exception it returns the current field,
     * which is false unless saveConfig has run.
     */
    public boolean getHttp3Switch(Context context) {
        try {
            if (!hasLoadHttp3Switch) {
                http3Switch = new SharePreferenceUtil(context, editorName).getBoolean(OPENHTTP3_KEY, false);
                hasLoadHttp3Switch = true;
            }
        } catch (Exception e){}
        return http3Switch;
    }

    private boolean finishToDestroy = false;
    private static boolean hasLoadVCDestroySwitch = false;
    private final static String OPENVCFinish_KEY = "onDestroy";
    public boolean getFinishToDestroySwitch() {
        return getFinishToDestroySwitch(context);
    }
    /**
     * Same caching as getHttp3Switch, for the onDestroy switch stored under OPENVCFinish_KEY.
     */
    public boolean getFinishToDestroySwitch(Context context) {
        try {
            if (!hasLoadVCDestroySwitch) {
                finishToDestroy = new SharePreferenceUtil(context, editorName).getBoolean(OPENVCFinish_KEY, false);
                hasLoadVCDestroySwitch = true;
            }
        } catch (Exception e){}
        return finishToDestroy;
    }

    private ApmBetaConfig() {
    }

    public static ApmBetaConfig getInstance() {
        if (instance == null) {
            synchronized (ApmBetaConfig.class) {
                if (instance == null) {
                    instance = new ApmBetaConfig();
                }
            }
        }
        return instance;
    }

    public void addReportMtaCallback(ApmBaseManger.ReportMtaService callback) {
        reportMtaCallback = callback;
    }

    /**
     * Caches only a non-zero id; while the callback returns 0, each call asks it again. With no
     * callback it returns 0 without caching.
     */
    public long getUin() {
        if (account != 0) {
            return account;
        }
        if (reportMtaCallback == null) {
            return 0;
        }

        return account = reportMtaCallback.getUin();
    }

    public void uploadLog(){
        if(reportMtaCallback != null){
            reportMtaCallback.uploadLog();
        }
    }

    /**
     * Starts the remote fetch at most once. It needs installAPM to have run (shouldUpdateConfig),
     * a callback, and a non-zero uin. hasUpdated is set even when updateAPM returns early for lack
     * of network, so later calls in this instance do not retry.
     */
    public void ensureUpdateConfig(){
        if(hasUpdated){
            return;
        }

        if(!shouldUpdateConfig){
            return;
        }
        if(reportMtaCallback == null){
            return;
        }

        account = getUin();
        if (account == 0 ) {
            return;
        }

        uin = "" + account;
        updateAPM();
        hasUpdated = true;
    }

    private void ensureLoadConfig() {
        if (hasLoaded) {
            return;
        }
        // Set before loading, so an exception swallowed inside loadConfig is not retried.
        hasLoaded = true;

        loadConfig();
        log("__loadConfig__...");
    }


    /**
     * Does nothing for a null context or service, or after a complete install. beenInstalledAPM is
     * set only at the end, so a call that stopped on !canBeReport can run again, but
     * ensureLoadConfig will not reload.
     */
    public void installAPM(Application context, ApmBaseManger.ReportMtaService reportMtaService){
        if (context == null) {
            return;
        }
        if(beenInstalledAPM){
           return;
        }
        if(reportMtaService == null){
            return;
        }

        // Set before the canBeReport check, so a fresh install with nothing stored can still fetch
        // its first config through ensureUpdateConfig.
        shouldUpdateConfig = true;
        this.context = context;
        addReportMtaCallback(reportMtaService);
        ensureLoadConfig();
        if (!canBeReport) {
            return;
        }

        /*帧率*/
        if(OpenFPS){
            ApmFPSMonitor.getInstance().startReport();
        }
        // The block monitor flag is raised only when stack upload is on and the service returns a
        // non-empty WX app id.
        if(OpenStackUpload && reportMtaService != null){
            String  wxid = reportMtaService.getAppIdOfWX();
            if(wxid != null && !wxid.isEmpty()){
                startFPSBlockMonitor = true;
            }
        }

        // Once reporting is allowed, the main-loop monitor always starts; the other switches only
        // change its block flag and its thresholds.
        ApmMainLoopMonitor.getInstance().startReport(MSec, MaxTimes, MaxReportTimes, DeveloperDebug, startFPSBlockMonitor);
        if (OpenVCSpeed) {
            ApmActivityLaunchMonitor.getInstance().startReport();
            ApmActivityFinishMonitor.getInstance().start(DeveloperDebug);
        }

        if (OpenData) {
            ApmBackgroundFlowMonitor.getInstance().startReport(uploadLog, bgFlowThreshold);
        }
        beenInstalledAPM = true;
    }


    /**
     * Reads device and app values on the calling thread, then runs the POST, the parse and the
     * save on a new thread. Any exception there is only printed.
     */
    private void updateAPM(){
        if(!isNetworkAvailable()){
            return;
        }
        log("__updateAPM__");
        final String systemVersion = android.os.Build.VERSION.RELEASE;
        final String deviceName =  HookUtils.getDeviceMode().trim();
        final int versionCode = reportMtaCallback.getAppProtocolNum();
        final int appId = reportMtaCallback.getAppId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String httpUrl = CONFIG_URL + params;
                    // For example, appId 1, versionCode 100 and uin "123" give
                    // "...uploadinfoitem?appid=1&versioncode=100&account_type=1&userid=123&sys_type=1&...".
                    String resp = HttpPostHelper.performPostCall(String.format(httpUrl, appId, versionCode, uin, systemVersion, deviceName));
                    BeatConfigData config = (BeatConfigData)(new GsonParser(BeatConfigData.class)).parse(resp);
                    saveConfig(config);
                    log("updateConfig=" + resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on updateAPM's worker thread. It returns without writing when the response or its
     * data.upitem part is missing.
     */
    private void saveConfig(BeatConfigData data) {
        if(context == null){
            return;
        }
        if(data == null || data.data == null || data.data.upitem == null){
            return;
        }
        try {
            SharePreferenceUtil spUtil = new SharePreferenceUtil(context, editorName);
            // Any accepted response switches reporting on for later loads, whatever its status
            // field says.
            spUtil.putBoolean(CanBeReport_KEY, true);
            /*保存配置*/
            spUtil.putBoolean(DeveloperDebug_KEY, data.data.upitem.DeveloperDebug);
            spUtil.putBoolean(OpenFPS_KEY, data.data.upitem.OpenFPS);
            spUtil.putBoolean(OpenData_KEY, data.data.upitem.OpenData);
            spUtil.putBoolean(OpenVCSpeed_KEY, data.data.upitem.OpenVCSpeed);
            spUtil.putBoolean(OpenVCLive_KEY, data.data.upitem.OpenVCLive);
            spUtil.putBoolean(OpenStackUpload_KEY, data.data.upitem.OpenStackUpload);
            spUtil.setInt(MaxTimes_KEY, data.data.upitem.MaxTimes);
            spUtil.setInt(MaxReportTimes_KEY, data.data.upitem.MaxReportTimes);
            spUtil.setInt(MSec_KEY, data.data.upitem.MSec);
            spUtil.setInt(MaxRequestTime_KEY, data.data.upitem.MaxRequestTime);
            spUtil.setInt(MaxImageDataLength_KEY, data.data.upitem.MaxImageDataLength);
            // Always resets the remaining-launch counter to 3, whatever the response contains;
            // loadConfig counts it down.
            spUtil.setInt(ValidTimes_KEY, 3);
            spUtil.setInt(bgFlowThreshold_KEY, data.data.upitem.bgFlowThreshold);
            spUtil.putBoolean(uploadLog_KEY , data.data.upitem.uploadLog);
            spUtil.putBoolean(OPENHTTP3_KEY, data.data.upitem.http3);
            spUtil.putBoolean(OPENVCFinish_KEY, data.data.upitem.onDestroy);

            http3Switch = data.data.upitem.http3;
            finishToDestroy = data.data.upitem.onDestroy;
            log("__saveConfig__canbeReport=true, openFPS="+ data.data.upitem.OpenFPS + ", openDate="+ data.data.upitem.OpenData +", activitySpeed="+ data.data.upitem.OpenVCSpeed
                    + ", mainLooper="+ data.data.upitem.OpenStackUpload +",  maxBlockTime="+ data.data.upitem.MSec +",  blockReportPeriod="+ data.data.upitem.MaxTimes + ", maxRequestTime=" +data.data.upitem.MaxRequestTime
                    + ", maxImgLength=" + data.data.upitem.MaxImageDataLength);
        } catch (Exception e) {
            log("saveConfig----异常啦");
        }
    }

    /*加载配置*/
    private void loadConfig() {
        try {
            SharePreferenceUtil spUtil = new SharePreferenceUtil(context, editorName);
            // When reporting is off, both cached-switch keys are forced to false, so the getters
            // return false on this and later launches until a new save.
            canBeReport = spUtil.getBoolean(CanBeReport_KEY, false);
            if (!canBeReport) {
                spUtil.putBoolean(OPENHTTP3_KEY, false);
                spUtil.putBoolean(OPENVCFinish_KEY, false);
                return;
            }
            ValidTimes = spUtil.getInt(ValidTimes_KEY, 0);
            // Trace from a save (3): the loads write 2, 1 and 0. The next load reads 0, clears
            // CanBeReport_KEY and writes -1, but it still reports because the field was already
            // read as true. The load after that stops unless a fetch saved again in between.
            if (ValidTimes < 1) {
                spUtil.putBoolean(CanBeReport_KEY,false);
            }
            spUtil.setInt(ValidTimes_KEY, ValidTimes - 1);

            // HTTP3 and onDestroy are not loaded here; their getters read them lazily.
            DeveloperDebug = spUtil.getBoolean(DeveloperDebug_KEY, false);
            OpenFPS = spUtil.getBoolean(OpenFPS_KEY, false);
            OpenData = spUtil.getBoolean(OpenData_KEY, false);
            OpenVCSpeed = spUtil.getBoolean(OpenVCSpeed_KEY, false);
            OpenVCLive = spUtil.getBoolean(OpenVCLive_KEY, false);
            OpenStackUpload = spUtil.getBoolean(OpenStackUpload_KEY, false);
            MaxTimes = spUtil.getInt(MaxTimes_KEY, 100);
            MaxReportTimes = spUtil.getInt(MaxReportTimes_KEY, 0);
            MSec = spUtil.getInt(MSec_KEY, 300);
            MaxRequestTime = spUtil.getInt(MaxRequestTime_KEY, 30);
            MaxImageDataLength = spUtil.getInt(MaxImageDataLength_KEY, 100);
            uploadLog = spUtil.getBoolean(uploadLog_KEY, false);
            bgFlowThreshold = spUtil.getInt(bgFlowThreshold_KEY, 1000);

            log("__loadConfig__canbeReport="+canBeReport+", validTimes="+ValidTimes +", openFPS="+OpenFPS + ", openData="+OpenData+
                    ", openVCSpeed="+OpenVCSpeed + ", openVCLive="+OpenVCLive + ", mainLooper="+OpenStackUpload +", maxBlockTime="+MSec +
                    ", blockReportPeriod="+ MaxTimes + ", maxRequestTime="+MaxRequestTime + ", maxDataLength="+MaxImageDataLength);

        } catch (Exception e) {
        }
    }

    /**
     * Reports only when OpenData is on and both cost and size reach their thresholds. With the
     * defaults 30 and 100, cost 45 with size 80 is dropped, and cost 45 with size 120 is reported.
     */
    public void imgDownloadReport(String url, float cost, float size) {
        if(!OpenData){
            return;
        }
        if (cost < MaxRequestTime) {
            return;
        }
        if(size < MaxImageDataLength){
            return;
        }

        ApmReportManager.getInstance().doReportImg(url, size, cost);
    }

    public void imgFailedReport(String url, String message) {
        if(!OpenData){
            return;
        }

        // This counter is not synchronized; it is only a per-instance cap.
        if (imgFailedReportCount > imgFailedReportCountSetted) {
            return;
        }

        imgFailedReportCount++;
        ApmReportManager.getInstance().doReportImgFailed(url, message);
    }

    /**
     * The first successful call on a new day stores today's date and returns false; every later
     * call that day returns true. The first call also sets hasUploadToday, so later calls in this
     * instance return true without reading. Any exception returns true.
     */
    public boolean isUploadToday() {
        if (hasUploadToday) {
            return true;
        }
        // Uses a day-resolution string, so the comparison below changes only when the local date
        // changes.
        String today = (new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())).format(new Date());
        String hasUploadDate = "";

        try {
            SharePreferenceUtil spUtil = new SharePreferenceUtil(context, editorName);
            hasUploadDate = spUtil.getString(UploadDate_Key);
            log("hasUploadDate==" + hasUploadDate + " ,today==" + today);
            hasUploadToday = true;
            if (hasUploadDate != null && hasUploadDate.equalsIgnoreCase(today)) {
                return true;
            }
            spUtil.putString(UploadDate_Key, today);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * True after any call to isUploadToday got past its preferences read, including the call that
     * returned false.
     */
    public boolean isUploadThisLaunch() {
        return hasUploadToday;
    }

    /**
     * 当前是否有网络
     */
    public boolean isNetworkAvailable() {
        if(context == null){
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            log("couldn't get connectivity manager");
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo != null && anInfo.isConnected()) {
                        log("network is available");
                        return true;
                    }
                }
            }
        }
        log("network is not available");
        return false;
    }

    /**
     * Writes to logcat under the "<APM>" tag only while ApmBaseManger.LOG_DEBUG is set.
     */
    private static void log(String msg) {
        if (ApmBaseManger.LOG_DEBUG) {
            Log.i("<APM>", "[" + TAG + "] -- " + msg);
        }
    }


    /**
     * Shape GsonParser fills from the config response in updateAPM; saveConfig reads only
     * data.upitem.
     */
    public class BeatConfigData implements Serializable, NonProguard{
        int status;
        String message;
        DataType data;
        public class DataType implements NonProguard{
            String name;
            UpitemType upitem;

        }
        /**
         * saveConfig copies each field into preferences under its matching key; ValidTimes has no
         * field here and is always stored as 3.
         */
        private class UpitemType implements NonProguard{
            private boolean DeveloperDebug;
            private boolean OpenFPS;
            private boolean OpenData;
            private boolean OpenVCSpeed;
            private boolean OpenVCLive;
            private boolean OpenStackUpload;
            private int MaxTimes;
            private int MaxReportTimes;
            private int MSec;
            private int MaxRequestTime;
            private int MaxImageDataLength;
            private boolean uploadLog;
            private boolean http3;
            private int bgFlowThreshold;
            private boolean onDestroy;
        }
    }
}
