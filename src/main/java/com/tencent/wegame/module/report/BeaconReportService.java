/*
 * Sends analytics through the Beacon SDK and user-action records through UserActionReportProtocol.
 * Start calls store an elapsedRealtime timestamp in eventRecordMap under the PI-mapped name. The
 * matching end calls run on the logic executor and take that timestamp back out in changeProp to
 * compute a duration. They then report twice: once with the mapped name as the event code under
 * the page app key, and once as "page_runtime" under BeaconHelper's key. Plain events are renamed
 * through the EI table and reported once. The tracing and action paths do nothing until init() has
 * set hasInit.
 */
package com.tencent.wegame.module.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.bible.biz.reporterlog.LogReporterUtil;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.module.report.mta.BeaconHelper;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BeaconReportService implements ReportServiceProtocol {

    private static final String TAG = "BeaconReportService";

    /**
     * Cached old-style QIMEI, where empty means not yet known. It is filled by the init() listener
     * or lazily by getQimei().
     */
    private String mQIMEI = "";

    /**
     * Start times in elapsedRealtime milliseconds, keyed by PI-mapped name. Start calls write
     * entries on the caller's thread and end calls remove them on the logic executor, which is why
     * the map is synchronized. A second start before an end overwrites the earlier time.
     */
    private Map<String, Long> eventRecordMap = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * App key for the per-page report in both end paths. The page_runtime and plain-event reports
     * use BeaconHelper's key instead.
     */
    private static String Android_Page_APP_KEY = "YOUR_BEACON_APP_KEY";

    /**
     * Gate checked at the top of every tracing and action path. It is set in init() and never
     * cleared.
     */
    private boolean hasInit = false;

    /**
     * Chooses the event_type that changeProp writes. PI and EI_WITH_DURATION both write "PI" plus
     * a duration, and any other value writes its own name.
     */
    public enum EventMode {
        NONE, PI, EI_WITH_DURATION, EI
    }

    /**
     * True for non-release builds. It gates verbose logging and is passed to BeaconHelper.init as
     * the debug flag.
     */
    public static boolean isDebug() {
        return !GlobalConfig.gIsReleaseVersion;
    }

    public void init() {
        // Set before the QIMEI request so tracing works at once, without waiting for the
        // asynchronous listener.
        hasInit = true;
        BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
            @Override
            public void onQimeiDispatch(Qimei qimei) {
                if (qimei != null) {
                    TLog.i(TAG, "OldQimei: " + qimei.getQimeiOld() + ", newQimei: " + qimei.getQimeiNew());
                }
                // A null QIMEI leaves the cache empty, so getQimei() will try again synchronously.
                mQIMEI = qimei == null ? "" : qimei.getQimeiOld();
            }
        });

        BeaconReport.getInstance().setCollectProcessInfo(false);
    }

    @Override
    public String getQimei() {
        // While the cache is empty each call asks the SDK directly. The answer may still be empty,
        // in which case the next call retries.
        if (TextUtils.isEmpty(mQIMEI)) {
            Qimei qimei = BeaconReport.getInstance().getQimei();
            mQIMEI = qimei == null ? "" : qimei.getQimeiOld();
        }

        return mQIMEI;
    }

    /**
     * Builds the Beacon parameter map. In duration modes the start time is removed, so starting at
     * 10000 and ending at 12500 gives duration "2500". A missing start, or a second end without a
     * new start, gives "0". Properties are copied with toString after event_type and duration, so
     * a property with either name overwrites them. u_id is written last and always wins.
     */
    private Map<String, String> changeProp(String eventName, Properties properties, EventMode eventMode) {
        Map<String, String> params = new HashMap<String, String>();

        if ((eventMode == EventMode.PI) || (eventMode == EventMode.EI_WITH_DURATION)) {
            Long start = eventRecordMap.remove(eventName);

            params.put("event_type", "PI");
            params.put("duration", start == null ? "0" : String.valueOf(SystemClock.elapsedRealtime() - start));
        } else {
            params.put("event_type", eventMode.name());
        }

        if (properties != null) {
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                params.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        params.put("u_id", BeaconHelper.INSTANCE.getUserId());

        return params;
    }

    /**
     * Logs every parameter only in debug builds. The Beacon result is always logged: as a warning
     * when errorCode is non-zero, otherwise at debug level.
     */
    private void outputLog(String eventName, Map<String, String> params, EventResult result) {
        if (isDebug()) {
            StringBuffer strLog = new StringBuffer();
            strLog.append("Report Event ");
            strLog.append(params.get("event_type"));
            strLog.append(" ");
            strLog.append(eventName);
            strLog.append(" {");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                strLog.append(entry.getKey());
                strLog.append("=");
                strLog.append(entry.getValue());
                strLog.append(",");
            }
            strLog.append(" }");
            TLog.i(TAG, strLog.toString());
        }

        if (result.errorCode != 0) {
            TLog.w(
                    TAG,
                    "EventResult{ " +
                            "eventID:" + eventName + "(" + result.eventID + ")" +
                            ", errorCode: " + result.errorCode +
                            ", errorMsg: " + result.errMsg + "}");
        } else {
            TLog.d(
                    TAG,
                    "EventResult{ " +
                            "eventID:" + eventName + "(" + result.eventID + ")" +
                            ", errorCode: " + result.errorCode +
                            ", errorMsg: " + result.errMsg + "}");
        }
    }

    @Override
    public void traceEventStart(Context context, String eventName, Properties properties) {
        // Only records the start time; the properties argument is not read here.
        if (!hasInit) return;

        final String eventName_PI = BonfireEventKeyMap.changePiEventKey(eventName);
        // Uses the same PI mapping as traceEventEndReal, so both calls agree on the key.
        eventRecordMap.put(eventName_PI, SystemClock.elapsedRealtime());
    }

    @Override
    public void traceEventEnd(final Context context, final String eventName, final Properties prop) {
        // Runs on the logic executor so that the SDK report calls stay off the caller's thread.
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                traceEventEndReal(context, eventName, prop);
            }
        });
    }

    private void traceEventEndReal(Context context, String eventName, Properties properties) {
        if (!hasInit) return;

        String eventName_PI = BonfireEventKeyMap.changePiEventKey(eventName);

        try {
            // EI_WITH_DURATION consumes the start time recorded by traceEventStart for this mapped
            // name.
            Map<String, String> params = changeProp(eventName_PI, properties, EventMode.EI_WITH_DURATION);

            BeaconEvent event = BeaconEvent.builder()
                    .withCode(eventName_PI)
                    .withParams(params)
                    .withAppKey(Android_Page_APP_KEY)
                    .build();

            EventResult result = BeaconReport.getInstance().report(event);
            // The same params map is reused below, so page_runtime carries the same event_type,
            // duration and u_id as this report.
            outputLog(eventName_PI, params, result);

            // Added only after the first report has been built, so only page_runtime includes
            // page_id.
            params.put("page_id", eventName_PI);

            BeaconEvent page_event = BeaconEvent.builder()
                    .withCode("page_runtime")
                    .withParams(params)
                    .withAppKey(BeaconHelper.INSTANCE.getAppKey())
                    .build();

            EventResult page_result = BeaconReport.getInstance().report(page_event);
            outputLog("page_runtime", params, page_result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tracePageBegin(Context context, String pageName) {
        if (!hasInit) return;

        String eventName = BonfireEventKeyMap.changePiEventKey(pageName);
        // Shares eventRecordMap and the PI mapping with traceEventStart, so a page and an event
        // with the same mapped name use one timestamp slot.
        eventRecordMap.put(eventName, SystemClock.elapsedRealtime());
    }

    @Override
    public void tracePageEnd(final Context context, final String pageName) {
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                tracePageEndReal(context, pageName);
            }
        });
    }

    private void tracePageEndReal(Context context, String eventName) {
        if (!hasInit) return;

        String eventName_PI = BonfireEventKeyMap.changePiEventKey(eventName);

        try {
            // Same flow as traceEventEndReal but with no caller properties. PI mode still yields
            // event_type "PI" and a duration.
            Map<String, String> params = changeProp(eventName_PI, null, EventMode.PI);

            BeaconEvent event = BeaconEvent.builder()
                    .withCode(eventName_PI)
                    .withParams(params)
                    .withAppKey(Android_Page_APP_KEY)
                    .build();

            EventResult result = BeaconReport.getInstance().report(event);
            outputLog(eventName_PI, params, result);

            params.put("page_id", eventName_PI);

            BeaconEvent page_event = BeaconEvent.builder()
                    .withCode("page_runtime")
                    .withParams(params)
                    .withAppKey(BeaconHelper.INSTANCE.getAppKey())
                    .build();

            EventResult page_result = BeaconReport.getInstance().report(page_event);
            outputLog("page_runtime", params, page_result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void traceEvent(final Context context, final String eventName, final String... params) {
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                traceEventReal(context, eventName, params);
            }
        });
    }

    private void traceEventReal(Context context, String eventName, String... params) {
        if (!hasInit) return;

        String eventName_EI = BonfireEventKeyMap.changeEiEventKey(eventName);

        try {
            Properties properties = new Properties();
            // Reads the arguments as key/value pairs. For example, ("a","1","b") sets only a=1
            // because the odd trailing key has no value. A single argument adds nothing.
            if ((params != null) && (params.length > 1)) {
                for (int i = 0; (i + 1) < params.length; i += 2) {
                    properties.setProperty(params[i], params[i + 1]);
                }
            }

            if (isDebug()) {
                TLog.d(TAG, "traceEvent eventId:" + eventName_EI + " " + properties);
            }

            // EI mode writes event_type "EI" with no duration and leaves eventRecordMap untouched.
            Map<String, String> log_params = changeProp(eventName_EI, properties, EventMode.EI);

            // Plain events are reported once, under BeaconHelper's app key, with no page_runtime
            // copy.
            BeaconEvent event = BeaconEvent.builder()
                    .withCode(eventName_EI)
                    .withParams(log_params)
                    .withAppKey(BeaconHelper.INSTANCE.getAppKey())
                    .build();

            EventResult result = BeaconReport.getInstance().report(event);
            outputLog(eventName_EI, log_params, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void traceEvent(final Context context, final String eventName, final Properties properties) {
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                traceEventReal(context, eventName, properties);
            }
        });
    }

    private void traceEventReal(Context context, String eventName, Properties properties) {
        if (!hasInit) return;

        String eventName_EI = BonfireEventKeyMap.changeEiEventKey(eventName);

        try {
            // Replaced with an empty set so the debug line prints {} instead of null.
            if (properties == null)
                properties = new Properties();
            if (isDebug()) {
                TLog.d(TAG, "traceEvent eventId:" + eventName_EI + " " + properties);
            }

            Map<String, String> log_params = changeProp(eventName_EI, properties, EventMode.EI);

            BeaconEvent event = BeaconEvent.builder()
                    .withCode(eventName_EI)
                    .withParams(log_params)
                    .withAppKey(BeaconHelper.INSTANCE.getAppKey())
                    .build();

            EventResult result = BeaconReport.getInstance().report(event);
            outputLog(eventName_EI, log_params, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCustomProperty(String key, String defVal) {

        if (!hasInit) return "";
        return "";
    }

    @Override
    public void set() {
        if (!hasInit) return;
    }

    /**
     * 上传用户报错日志反馈
     * @param userId 用户id
     * @param gameID 谁的模块
     * @param dir 日志zip所在路径
     * @param descInfo 描述信息
     */
    @Override
    public void uploadUserLogInfo(final Context context, final String userId, final long gameID, final String dir, final String descInfo) {
        // Unlike the tracing paths, this upload does not check hasInit.
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                uploadUserLogInfoReal(context, userId, gameID, dir, descInfo);
            }
        });
    }

    private void uploadUserLogInfoReal(Context context, final String userId, final long gameID, String dir, String descInfo) {
        TLog.i("ReportService", "userId:" + userId + " gameID:" + gameID + " logSaveDir:" + dir + " descInfo:" + descInfo);
        LogReporterUtil logReporterUtil = LogReporterUtil.getInstance(context);

        // The outcome is only logged, and a failure callback with errorCode 0 is not logged at
        // all.
        logReporterUtil.reportUserFeedBackInfo(userId, "", gameID, dir, descInfo, new LogReporterUtil.LogReportListener() {
            @Override
            public void onReportSuccess(String responseMsg) {
                TLog.i(TAG, "onReportSuccess ");
            }

            @Override
            public void onReportFailed(int errorCode, String responseMsg) {
                if (errorCode != 0) {
                    TLog.e(TAG, "onReportFailed i:" + errorCode + " s:" + responseMsg);
                }

            }
        }, false);
    }

    /**
     * 用户操作上报到report_user_action接口
     * @param userId 用户id
     * @param actionReport 上报消息类别
     * @param kv  上报消息具体内容
     */
    @Override
    public void userActionReport(String userId, String actionReport, String kv) {
        if (!hasInit) return;

        // Sends a fixed action name, with the caller's actionReport becoming the subaction.
        actionReport(userId, "user_action_report", actionReport, kv);
    }

    /**
     * 用户操作上报到report_user_action接口
     * @param userId 用户id
     * @param action 上报消息类别
     * @param subaction  上报消息具体类别
     * @param kv  上报消息具体内容
     */
    @Override
    public void actionReport(final String userId, final String action, final String subaction, final String kv) {
        AppExecutors.getInstance().logic().execute(new Runnable() {
            @Override
            public void run() {
                actionReportReal(userId, action, subaction, kv);
            }
        });
    }

    private void actionReportReal(String userId, String action, String subaction, String kv) {
        if (!hasInit) return;

        // Param turns empty action, subaction and kv into empty strings before sending.
        final UserActionReportProtocol.Param param = new UserActionReportProtocol.Param(userId, action, subaction, kv);

        if (isDebug()) {
            TLog.d(TAG, "actionReport param:" + param);
        }

        UserActionReportProtocol protocol = new UserActionReportProtocol();
        protocol.postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult data) {
                // A response that arrives with a non-zero result is logged as a failure, just like
                // onFail.
                if (data.result != 0) {
                    TLog.e(TAG, "actionReport onFail result:" + data.result + ", param:" + param);
                } else if (isDebug()) {
                    TLog.d(TAG, "actionReport success, param:" + param);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                TLog.e(TAG, "actionReport onFail errorCode:" + errorCode + ", param:" + param);
            }
        });
    }
}
