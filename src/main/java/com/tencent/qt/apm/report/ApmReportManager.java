/*
 * Collects device and app descriptors once in init from an injected ReportMtaService, then serves
 * static doReport methods that each build a Properties for one event and hand it to that service
 * under a fixed event name. Every event's Properties starts as a copy of the shared base set,
 * which baseProperties refreshes with the current network type and uin on each call, and then adds
 * that event's own keys. Until init has succeeded reportMtaService is null, so reportMta drops
 * events, though they are still built and logged. The static getters expose the cached descriptors
 * with "0" as the fallback for null.
 */
package com.tencent.qt.apm.report;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.tencent.qt.apm.ApmActivityLifeCycleCallBack;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.strategy.ApmBetaConfig;
import com.tencent.qt.apm.util.NetworkStateUtils;
import com.tencent.wegamex.hook.HookUtils;

import java.util.Properties;

/**
 * APM数据上报管理类
 */
public class ApmReportManager {

    private static final String TAG = "<APM>_ApmReportManager";
    private static final String UNKNOWN = "unKnown";
    private static volatile ApmReportManager instance;
    private int protocolVersion = 0;
    private static Application application;
    private static String phoneType = "";
    private static String sysVersion = "";
    private static String appVersion = "";
    /**
     * Both keep "0" until init replaces them with the service's values, which may be null;
     * getAppidWX and getChannelidWX map null back to "0".
     */
    private static String wxAppId = "0";
    private static String wxChannelId = "0";
    /**
     * Overwritten on every baseProperties call, so it holds the network type of the latest event.
     */
    private static String netWorkType = "";

    //外部注入的上报服务
    private ApmBaseManger.ReportMtaService reportMtaService;

    private ApmReportManager() {
    }

    /**
     * 获取 ApmReportManager 实例
     *
     * @return ApmReportManager 实例
     */
    public static ApmReportManager getInstance() {
        if (instance == null) {
            synchronized (ApmReportManager.class) {
                if (instance == null) {
                    instance = new ApmReportManager();
                }
            }
        }
        return instance;
    }

    //事件相关Key
    private static final String APM_ACTIVITY_DISPLAY_TIME = "APMActivityLaunch";
    private static final String APM_ACTIVITY_FINISH_TIME = "APMActivityFinish";
    private static final String APM_ACTIVITY_LIVE_TIME = "APMActivityLive";
    private static final String APM_FPS = "APMActivityFPS";
    private static final String APM_IMAGE_FLOW = "APMImgFlow";
    private static final String APM_IMAGE_FAILED = "APMImgFailed";
    private static final String APM_DATAFLOW = "APMDataFlow";
    private static final String APM_TRAFFIC_BG = "APMTrafficBGReport";
    private static final String APM_MAINLOOPER = "APMMainThreadBlockReport";

    //整体Key
    private static final String APPVERSION_KEY = "app_version";
    private static final String PHONETYPE_KEY = "strModel";
    private static final String SYSVERSION_KEY = "strSysVersion";
    private static final String PROTOCOLVERSION_KEY = "strAppVersion";
    private static final String NETWORKTYPE_KEY = "strNetworkType";
    private static final String UIN_KEY = "strUin";

    //Activity耗时Key
    private static final String ACTIVITYNAME_KEY = "vcname";
    private static final String TIME_KEY = "time";

    //图片下载失败Key
    private static final String IMGFAILED_KEY = "failReason";

    //流量Key
    private static final String DATAFLOW_URL_KEY = "url";
    private static final String DATAFLOW_HOSTS_KEY = "ip";
    private static final String DATAFLOW_PORT_KEY = "port";
    private static final String DATAFLOW_TIME_KEY = "time";
    private static final String DATAFLOW_LENGTH_KEY = "datalength";

    private static final String TRAFFICSPEED_KEY = "trafficSpeed";
    private static final String TRAFFICTOTAL_KEY = "trafficTotal";
    private static final String TRAFFICRX_KEY = "trafficRx";
    private static final String TRAFFICTX_KEY = "trafficTx";
    private static final String TRAFFICISTRIM_KEY = "isTrimMemory";
    private static final String TRAFFIC_DATE = "trafficDate";

    //FPS
    private static final String FPS_DROPCOUNT_KEY = "droptimes";
    private static final String FPS_TOTALTIME_KEY = "totaltime";
    private static final String FPS_AREA_KEY = "fpsarea";

    //主线程信息
    private static final String MAINLOOPBLOCKTAG_KEY = "hasUploadStack";

    //初始化信息
    private boolean isInit = false;

    //基础属性
    private Properties sProperties = new Properties();

    private String wxUserId = "0";

    /**
     * Properties does not accept null values, so a null value is stored as "unKnown" and a null
     * map or key is ignored; an empty string is stored as it is.
     */
    private static void safeSetProperties(Properties pro, String key, String value) {
        if (pro == null || key == null) return;
        if (value != null) {
            pro.setProperty(key, value);
        } else {
            pro.setProperty(key, UNKNOWN);
        }
    }

    /**
     * 初始化上报信息，描述用户设备, MTA统计数据初始化
     */
    public void init(final Application application, ApmBaseManger.ReportMtaService reportMtaService) {

        // Init runs only once; a null service returns before isInit is set, so a later call with a
        // valid service can still initialise.
        if (isInit) {
            return;
        }

        if (reportMtaService == null) {
            return;
        }

        ApmReportManager.application = application;

        phoneType = HookUtils.getDeviceMode();
        sysVersion = Build.VERSION.RELEASE;

        // These device and app keys are written once into the shared sProperties and then reach
        // every event through baseProperties.
        safeSetProperties(sProperties, PHONETYPE_KEY, phoneType);
        safeSetProperties(sProperties, SYSVERSION_KEY, sysVersion);
        safeSetProperties(sProperties, APPVERSION_KEY, reportMtaService.getAppVersionName());
        safeSetProperties(sProperties, PROTOCOLVERSION_KEY, reportMtaService.getAppProtocolNum() + "");
        // Stored in statics without null checks; the getters below supply the "0" fallback.
        wxAppId = reportMtaService.getAppIdOfWX();
        wxChannelId = reportMtaService.getChannelIdOfWX();
        appVersion = reportMtaService.getAppVersionName();

        this.reportMtaService = reportMtaService;
        log("__init__baseProperties");
        isInit = true;
    }

    private int currentNetworkType() {
        // Relies on the Application saved in init.
        return NetworkStateUtils.getNetworkState(application);
    }

    /**
     * Refreshes network type and uin in the shared sProperties on every call; callers copy it with
     * putAll into a new Properties, so event-specific keys never enter the shared set.
     */
    private Properties baseProperties() {
        netWorkType = currentNetworkType() + "";

        safeSetProperties(sProperties, NETWORKTYPE_KEY, netWorkType);
        // The uin comes from ApmBetaConfig, not from the injected service that getWXUserId reads.
        safeSetProperties(sProperties, UIN_KEY, ApmBetaConfig.getInstance().getUin() + "");
        return sProperties;
    }

    /**
     * Display, finish and live-time events use the same keys (vcname, time) and differ only in the
     * event name that reportMta sends.
     */
    private Properties activityDisplayProperties(String activityName, float time) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(properties, TIME_KEY, String.valueOf(time));
        return properties;

    }

    private Properties activityFinishProperties(String activityName, float time) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(properties, TIME_KEY, String.valueOf(time));
        return properties;
    }

    private Properties activityLiveTimeProperties(String activityName, float time) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(properties, TIME_KEY, String.valueOf(time));
        return properties;
    }

    /**
     * The activity name is the current one from ApmActivityLifeCycleCallBack, not a parameter;
     * TIME_KEY and DATAFLOW_TIME_KEY hold the same "time" string.
     */
    private Properties dataFlowProperties(String url, float dataLength, float time) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, ApmActivityLifeCycleCallBack.getInstance().getActivityName());
        safeSetProperties(properties, DATAFLOW_URL_KEY, url);
        safeSetProperties(properties, TIME_KEY, String.valueOf(time));
        safeSetProperties(properties, DATAFLOW_LENGTH_KEY, String.valueOf(dataLength));
        return properties;
    }

    private Properties imageFailedProperties(String url, String failReason) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, ApmActivityLifeCycleCallBack.getInstance().getActivityName());
        safeSetProperties(properties, DATAFLOW_URL_KEY, url);
        safeSetProperties(properties, IMGFAILED_KEY, failReason);
        return properties;
    }

    /**
     * isTrimMemory arrives already converted to "1" or "0" by doReportTrafficBackGround.
     */
    private Properties trafficBackGroundProperties(String activityName, float activityTime,
                                                   float trafficSpeed, String isTrimMemory, float trafficTotal,
                                                   float trafficRx, float trafficTx, String trafficDate) {
        Properties properties = new Properties();
        // base data;
        properties.putAll(baseProperties());
        // custom data;
        safeSetProperties(properties, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(properties, TIME_KEY, String.valueOf(activityTime));
        safeSetProperties(properties, TRAFFICISTRIM_KEY, isTrimMemory);
        safeSetProperties(properties, TRAFFICSPEED_KEY, String.valueOf(trafficSpeed));
        safeSetProperties(properties, TRAFFICTOTAL_KEY, String.valueOf(trafficTotal));
        safeSetProperties(properties, TRAFFICRX_KEY, String.valueOf(trafficRx));
        safeSetProperties(properties, TRAFFICTX_KEY, String.valueOf(trafficTx));
        safeSetProperties(properties, TRAFFIC_DATE, trafficDate);
        return properties;
    }

    private Properties fpsProperties(String activityName, int fpsArea, int fpsCount, float totalTime) {
        // fpsArea indexes these buckets, for example 0 gives "0" and 3 gives "4-8"; -1 or 6 is out
        // of range and leaves areaString as "", which is stored as an empty string rather than
        // "unKnown".
        String[] fpsAreaArr = new String[]{"0", "1", "2-4", "4-8", "8-15", ">15"};
        String areaString = "";
        if (fpsArea >= 0 && fpsArea < fpsAreaArr.length) {
            areaString = fpsAreaArr[fpsArea];
        }
        Properties pro = new Properties();
        // base data;
        pro.putAll(baseProperties());
        // custom data;
        safeSetProperties(pro, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(pro, FPS_AREA_KEY, areaString);
        safeSetProperties(pro, FPS_DROPCOUNT_KEY, String.valueOf(fpsCount));
        safeSetProperties(pro, FPS_TOTALTIME_KEY, String.valueOf(totalTime));
        return pro;
    }

    private Properties mainLooperProperties(String activityName, int blockTime, boolean uploadStack) {
        Properties pro = new Properties();
        // base data;
        pro.putAll(baseProperties());
        safeSetProperties(pro, ACTIVITYNAME_KEY, activityName);
        safeSetProperties(pro, TIME_KEY, String.valueOf(blockTime));
        // The boolean is sent as "1" or "0".
        safeSetProperties(pro, MAINLOOPBLOCKTAG_KEY, uploadStack ? "1" : "0");
        return pro;
    }


    /**
     * Without a service from a successful init, this does nothing and the event is discarded.
     */
    private static void reportMta(String eventName, Properties properties) {

        if (ApmReportManager.getInstance().reportMtaService != null) {
            ApmReportManager.getInstance().reportMtaService.mtaReportHelper(eventName, properties);
        }
    }


    /**
     * Properties are built and the log line is written even when reportMta drops the event before
     * init.
     */
    public static void doReportDisplayTime(String activityName, float time) {

        reportMta(APM_ACTIVITY_DISPLAY_TIME, getInstance().activityDisplayProperties(activityName, time));
        log("doReport___DisplayTime___activity=" + activityName + ", time=" + time + "s");
    }

    public static void doReportActivityFinishTime(String activityName, float time) {
        reportMta(APM_ACTIVITY_FINISH_TIME, getInstance().activityFinishProperties(activityName, time));
        log("doReport___FinishTime___activity=" + activityName + ", time=" + time + "s");
    }

    public static void doReportFPS(String activityName, int fpsArea, int fpsCount, float totalTime) {
        reportMta(APM_FPS, getInstance().fpsProperties(activityName, fpsArea, fpsCount, totalTime));
        log("doReport___FPS___activity=" + activityName
                + ", time=" + totalTime + "s"
                + ", area=" + fpsArea
                + ", areaCount=" + fpsCount);
    }

    /**
     * blockTime is written under the shared "time" key; the log line shows it in milliseconds.
     */
    public static void doReportMainLooper(String activityName, int blockTime, boolean uploadStack) {
        reportMta(APM_MAINLOOPER, getInstance().mainLooperProperties(activityName, blockTime, uploadStack));
        log("doReport___MainLooper___activity=" + activityName
                + ", time=" + blockTime + "ms");
    }

    /**
     * dataLength goes under datalength and time under time; the log shows them as KB and seconds.
     */
    public static void doReportImg(String url, float dataLength, float time) {
        reportMta(APM_IMAGE_FLOW, getInstance().dataFlowProperties(url, dataLength, time));
        log("doReport___Img___url=" + url
                + ", time=" + time + "s"
                + ", length=" + dataLength + "KB");
    }

    public static void doReportImgFailed(String url, String failReason) {
        reportMta(APM_IMAGE_FAILED, getInstance().imageFailedProperties(url, failReason));
        log("doReport___ImgFailed___url=" + url
                + ", failReason=" + failReason);
    }

    public static void doReportTrafficBackGround(String activityName, float activityTime,
                                                 float trafficSpeed, boolean isTrimMemory, float trafficTotal,
                                                 float trafficRx, float trafficTx, String trafficDate) {
        // Turns the boolean into the "1"/"0" string form that trafficBackGroundProperties stores.
        String isTrim = isTrimMemory ? "1" : "0";
        reportMta(APM_TRAFFIC_BG, getInstance().trafficBackGroundProperties(activityName, activityTime,
                trafficSpeed, isTrim, trafficTotal,
                trafficRx, trafficTx, trafficDate));
        log("doReport___trafficBackGround___activityName=" + activityName
                + ", time=" + activityTime
                + ", trafficSpeed=" + trafficSpeed);
    }

    public static String getAppidWX() {
        return wxAppId == null ? "0" : wxAppId;
    }

    public static String getChannelidWX() {
        return wxChannelId == null ? "0" : wxChannelId;
    }

    public static String getPhoneVersion() {
        return sysVersion == null ? "0" : sysVersion;
    }

    public static String getPhoneModel() {
        return phoneType == null ? "0" : phoneType;
    }

    public static String getAppVersion() {
        return appVersion == null ? "0" : appVersion;
    }

    /**
     * Dereferences reportMtaService directly, so init must have succeeded first; the string
     * concatenation always yields a non-empty string.
     */
    public static String getWXUserId() {
        String userId = ApmReportManager.getInstance().reportMtaService.getUin() + "";
        if (userId != null &&
                !userId.isEmpty()) {
            return userId;
        } else {
            return "100000";
        }
    }

    /**
     * Logging happens only when ApmBaseManger.LOG_DEBUG is true, and the class tag is put inside
     * the message under the shared "<APM>" tag.
     */
    private static void log(String msg) {
        if (ApmBaseManger.LOG_DEBUG) {
            Log.i("<APM>", "[" + TAG + "] -- " + msg);
        }
    }
}
