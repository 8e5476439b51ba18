/*
 * Forwards the ReportServiceProtocol calls to the StatService and StatConfig statistics SDK,
 * uploads user feedback logs through LogReporterUtil, and posts user action reports through
 * UserActionReportProtocol. Four of the six tracking methods catch and print any exception, so a
 * reporting failure does not reach the caller. The two page methods let exceptions through. Begin
 * and end events are separate calls, so a caller pairs traceEventStart with traceEventEnd for the
 * same eventId. The only instance state is the cached result of DeviceUtils.imei.
 */
package com.tencent.wegame.module.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.biz.reporterlog.LogReporterUtil;
import com.tencent.common.log.TLog;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.protocol.ProtocolResult;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.module.report.mta.MtaHelper;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public class ReportService implements ReportServiceProtocol {

    /**
     * Lazily filled cache for getQimei; an empty value means it has not been obtained yet.
     */
    private String mQIMEI = "";

    @NotNull
    @Override
    public String getQimei() {
        // The lookup runs again on every call while the cached value is null or empty, so a failed
        // read is retried next time. Once the value is non-empty it is returned with no further
        // lookup.
        if (TextUtils.isEmpty(mQIMEI)) {
            mQIMEI = DeviceUtils.imei(ContextHolder.getApplicationContext());
        }
        return mQIMEI;
    }

    @Override
    public void traceEventStart(Context context, String eventId, Properties properties) {
        try {
            // A missing property set is replaced by an empty one, so the SDK always receives a
            // Properties object.
            if (properties == null) {
                properties = new Properties();
            }
            StatService.trackCustomBeginKVEvent(context, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void traceEventEnd(Context context, String eventId, Properties properties) {
        try {
            if (properties == null) {
                properties = new Properties();
            }
            StatService.trackCustomEndKVEvent(context, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tracePageBegin(Context context, String eventId) {
        // Unlike the event methods, this call is not wrapped in try/catch, so SDK exceptions reach
        // the caller.
        StatService.trackBeginPage(context, eventId);
    }

    @Override
    public void tracePageEnd(Context context, String eventId) {
        StatService.trackEndPage(context, eventId);
    }

    @Override
    public void traceEvent(Context context, String eventId, String... params) {
        try {
            Properties properties = new Properties();
            // params are read as key, value pairs, and a trailing key with no value is dropped.
            // Example: ("a", "1", "b") gives {a=1}. A null key or value makes
            // Properties.setProperty throw; the catch below swallows it and no event is sent.
            if (params != null && params.length > 1) {
                for (int i = 0; (i + 1) < params.length; i += 2) {
                    properties.setProperty(params[i], params[(i + 1)]);
                }
            }
            StatService.trackCustomKVEvent(context, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void traceEvent(Context context, String eventId, Properties properties) {
        try {
            if (properties == null) {
                properties = new Properties();
            }
            StatService.trackCustomKVEvent(context, eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCustomProperty(String key, String defaultValue) {
        return MtaHelper.getCustomProperty(key, defaultValue);
    }

    @Override
    public void set() {
        // Whatever the name suggests, the only effect is switching SDK debug output off.
        StatConfig.setDebugEnable(false);
    }

    @Override
    public void uploadUserLogInfo(Context context, String userId, long gameId, final String voipLogPath, final String descInfo) {
        TLog.d("ReportService", "userId:" + userId + " gameID:" + gameId + " logSaveDir:" + voipLogPath + " descInfo:" + descInfo);
        // The upload completes through the listener, and its outcome is only logged, never
        // returned to the caller. The empty string and the trailing false are passed unchanged to
        // reportUserFeedBackInfo.
        LogReporterUtil.getInstance(context).reportUserFeedBackInfo(userId, "", gameId, voipLogPath, descInfo, new LogReporterUtil.LogReportListener() {
            @Override
            public void onReportFailed(int errorCode, String responseMsg) {
                // A failure callback that carries error code 0 produces no log line.
                if (errorCode != 0) {
                    TLog.e("ReportService", "onReportFailed i:" + errorCode + " s:" + responseMsg);
                }
            }

            @Override
            public void onReportSuccess(String responseMsg) {
                TLog.d("ReportService", "onReportSuccess ");
            }
        }, false);
    }

    @Override
    public void userActionReport(String appid, String pageName, String description) {
        // Shortcut for actionReport with the fixed action type "user_action_report".
        actionReport(appid,"user_action_report", pageName,  description);
    }

    @Override
    public void actionReport(final String appid, final String actionType, final String pageName, final String description) {
        // param is final so that both callbacks can include it in their log lines.
        final UserActionReportProtocol.Param param = new UserActionReportProtocol.Param(appid, actionType, pageName, description);
        TLog.d(ReportService.class.getSimpleName(), "actionReport param:"+param);
        UserActionReportProtocol protocol = new UserActionReportProtocol();
        // postReq reports through the callback, so this method returns before the outcome is
        // known. A response whose result field is non-zero counts as a failure, even though it
        // arrives in onSuccess.
        protocol.postReq(param, new ProtocolCallback<ProtocolResult>() {
            @Override
            public void onSuccess(ProtocolResult result) {
                if (0 != result.result) {
                    TLog.e(ReportService.class.getSimpleName(), "actionReport onFail result:"+result.result+", param:"+param);
                } else {
                    TLog.d(ReportService.class.getSimpleName(), "actionReport success, param:"+param);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                TLog.e(ReportService.class.getSimpleName(), "actionReport onFail errorCode:"+errorCode+", param:"+param);
            }
        });
    }


}
