/*
 * Sends a duration event as JSON by HTTP POST to the tlogreport path under a base URL.
 * trackCustomKVEventDuring fills a WgReportJson with report ids, user, event, version, duration
 * and device id. It serializes a KVJosn of client, app, license and error fields into the kv
 * string and posts the result on a new thread.
 */
package com.tencent.wglogin.wgauth.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.report.BaseReport;
import com.tencent.wglogin.report.KVJosn;
import com.tencent.wglogin.report.WgReportJson;
import com.tencent.wglogin.util.DeviceUtils;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;

import java.util.ArrayList;
import java.util.List;

public class WgReportImpl implements ReportInterface {
    public static final String WG_AUTH_TAG = "WGAuth";
    private static final ALog.ALogger logger = new ALog.ALogger(WG_AUTH_TAG, "ReportHelper");

    private static final String url = "/lua/tlogproxy/tlogreport";

    private String requestUrl = "";
    private Gson gson = new Gson();
    private BaseReport baseReport = new BaseReport();

    public WgReportImpl(String baseUrl) {
        requestUrl = baseUrl + url;
    }

    @Override
    public void trackCustomKVEventDuring(Context context, String eid, String du, String ec, String et) {
        if (TextUtils.isEmpty(requestUrl)) {
            logger.e("report requestUrl is empty");
            return;
        }
        final WgReportJson json = new WgReportJson();
        List<String> mtaIds = new ArrayList<>();
        // The fixed id always comes first, and the business id is added only when it is non-empty.
        mtaIds.add(AppConfig.mtaAppId_for_wg);

        if (!TextUtils.isEmpty(AppConfig.mtaId_for_business)) {
            mtaIds.add(AppConfig.mtaId_for_business);
        }

        json.mtaid_list = mtaIds;
        json.userid = WGAuthManager.getInstance().getUserId();
        json.eid = eid;
        json.ch = "";

        String sdkVersion = "0.5.23.04_bonfire_12";
        logger.i("sdk_version=" + sdkVersion);
        json.av = sdkVersion;
        json.du = du;
        json.ui = DeviceUtils.getDeviceId(context);

        KVJosn kvJosn = new KVJosn();
        kvJosn.clt = String.valueOf(AppConfig.clientType);
        kvJosn.mid = String.valueOf(AppConfig.wgAppId);
        kvJosn.tt = "";
        WGLicense license = WGAuthManager.getInstance().getLicense();
        // Without a license the account fields in kv stay unset; the license's auth type must be
        // non-null because name() is called on it.
        if (license != null) {
            kvJosn.wgoid = license.getOpenId();
            kvJosn.uid = license.getSsoOpenId();
            kvJosn.ut = license.getAuthType().name();
            kvJosn.wgid =license.getUserId();
        }

        kvJosn.ec = ec;
        kvJosn.et = et;
        // time repeats the duration, so the duration appears both at the top level and inside kv.
        kvJosn.time = du;

        String kv = gson.toJson(kvJosn);
        logger.i("report KV json=" + kv);
        json.kv = kv;

        // Each event is posted on its own new thread, so the caller does not wait on the network;
        // a failure is only logged and not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseReport.post(requestUrl,json);
                } catch (Exception e) {
                    logger.e("report error:" + e.getMessage());
                }
            }
        }).start();
    }
}
