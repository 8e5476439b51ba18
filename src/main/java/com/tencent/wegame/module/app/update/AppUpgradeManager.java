/*
 * Singleton that queries a remote upgrade config, caches the parsed answer, and drives the prompt,
 * download and install flow. upgradeIfNeeded first reports the running version once per version
 * code, then either replays the cached AppUpdateInfo or posts a request whose response is
 * validated field by field into a new AppUpdateInfo. The result goes to a single pending
 * OnUpdateListener, which is cleared after use. startUpgradeWithPromptDialog reads the same cached
 * info, and a confirm click starts one background APK download that installs the file on success.
 * Two flags stop a second dialog or a second download while one is active.
 */
package com.tencent.wegame.module.app.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.commonhttp.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.commonhttp.HttpProtocolCallback;
import com.tencent.wegame.common.utils.ApkUtils;
import com.tencent.wegame.common.utils.VersionUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.frameworks.downloadservice.DefaultNotificationBuild;
import com.tencent.wegamex.frameworks.downloadservice.DownloadService;
import com.tencent.wegamex.frameworks.downloadservice.DownloadTask;
import com.tencent.wegamex.frameworks.downloadservice.SimpleDownloadCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppUpgradeManager {
    private static final String TAG = AppUpgradeManager.class.getSimpleName();

    // 查询线上升级配置的URL
    private static final String APP_UPGRADE_CHECK_BASE_URL = "https://%sm.wegame.com.cn/api/qt/lua/tgp_app/update_tgpapp";
    /**
     * Both URL templates take a host prefix. It is empty for release builds and "t-" otherwise,
     * and is chosen at each request from GlobalConfig.gIsReleaseVersion.
     */
    private static final String APP_VERSION_REPORT_BASE_URL = "https://%sm.wegame.com.cn/api/qt/lua/tgp_app/report_dowload_tgpapp";

    // JSON返回字段名
    private static final String PROTO_KEY_CODE = "code";
    private static final String PROTO_KEY_DATA = "data";
    private static final String PROTO_KEY_UPDATE_FLAG = "update_flag";
    private static final String PROTO_KEY_STYLE = "style";
    private static final String PROTO_KEY_URL = "url";
    private static final String PROTO_KEY_DESC = "desc";
    private static final String PROTO_KEY_BUILD_NO = "build_no";

    /**
     * Set only by createInstance and cleared by destroyInstance; getInstance returns null outside
     * that window.
     */
    private static AppUpgradeManager instance;

    /**
     * Cached check result. It stays null until a response arrives, then serves every later
     * checkUpgrade without a new request, even when it says there is no update.
     */
    public AppUpdateServiceProtocol.AppUpdateInfo appUpdateInfo = null;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    /**
     * Keeps the first instance; later calls ignore their context and return the existing manager.
     */
    public static AppUpgradeManager createInstance(Context context) {
        if (instance == null) {
            instance = new AppUpgradeManager(context);
        }
        return instance;
    }

    public static void destroyInstance() {
        instance = null;
    }

    public static AppUpgradeManager getInstance() {
        return instance;
    }

    private Context mContext;

    /**
     * Single pending receiver of the next result. callback() clears it, so a listener fires at
     * most once.
     */
    private OnUpdateListener onUpdateListener;
    /**
     * mIsDownloading blocks a second download until the current one finishes.
     * mIsUpgradeDialogShowing blocks a second prompt until a dialog button is clicked.
     */
    private boolean mIsDownloading;
    private boolean mIsUpgradeDialogShowing;
    private DownloadService mDownloadService;

    private AppUpgradeManager(Context context) {
        mContext = context;
    }

    /**
     * The version report is fire-and-forget and runs alongside the check; its outcome does not
     * reach the listener.
     */
    public void upgradeIfNeeded() {
        reportCurrentVersionIfNeeded();
        checkUpgrade();
    }

    private void reportCurrentVersionIfNeeded() {
        if (mContext == null) {
            return;
        }

        CacheServiceProtocol protocol = WGServiceManager.findService(CacheServiceProtocol.class);
        // One cache flag per version code, so each new build reports once. For example, version
        // code 120 gives the key "Version_Report_120".
        String key = "Version_Report_" + VersionUtils.getVersionCode();
        Boolean reported = protocol.get(key, Boolean.class);
        if (reported!=null && reported) {
            return;
        }

        HashMap<String, Object> extraParamMap = getCommonRequestParamMap();
        String url = String.format(APP_VERSION_REPORT_BASE_URL, GlobalConfig.gIsReleaseVersion ? "" : "t-");
        CommonHttpProtocol httpProtocol = new CommonHttpProtocol(url);
        httpProtocol.postReq(extraParamMap, new HttpProtocolCallback<Map<String, Object>>() {
            @Override
            public void onSucceeded(Map<String, Object> map, boolean bCache) {
                // The flag is stored only on success, so a failed report is retried on the next
                // upgradeIfNeeded.
                protocol.put(key, true, CacheServiceProtocol.CachePriority.VIP, CacheServiceProtocol.CacheValidTime.VIP);
            }

            @Override
            public void onFailed(int result, String errMsg) {
                TLog.e(TAG, "reportCurrentVersionIfNeeded failed:result=" + result + ",errMsg=" + errMsg);
            }
        });
    }

    private void checkUpgrade() {
        // A cached answer is replayed synchronously to the current listener, so no request is sent
        // after the first response. Only a failed request leaves the field null and allows a
        // retry.
        if (appUpdateInfo != null) {
            callback(appUpdateInfo);
            return;
        }

        String url = String.format(APP_UPGRADE_CHECK_BASE_URL, GlobalConfig.gIsReleaseVersion ? "" : "t-");
        HashMap<String, Object> extraParam = getCommonRequestParamMap();
        CommonHttpProtocol httpProtocol = new CommonHttpProtocol(url);
        httpProtocol.postReq(extraParam, new HttpProtocolCallback<Map<String, Object>>() {
            @Override
            public void onSucceeded(Map<String, Object> map, boolean bCache) {
                TLog.e(TAG, "checkUpgrade url=" + url);
                onQueryUpgradeConfigSucceeded(map);
            }

            @Override
            public void onFailed(int result, String errMsg) {
                TLog.e(TAG, "checkUpgrade failed:result=" + result + ",errMsg=" + errMsg);
                // Passing null tells the listener the query itself failed. appUpdateInfo stays
                // null, so the next check queries again.
                callback(null);
            }
        });
    }

    private HashMap<String, Object> getCommonRequestParamMap() {
        // Built fresh for each request as an anonymous HashMap subclass whose initializer fills in
        // the common fields.
        return new HashMap<String, Object>() {
            {
                put("version", VersionUtils.getVersionCode());
                put("client_type", GlobalConfig.gClientType);
                put("tags", "WeGameX");
                SessionServiceProtocol sessionService = WGServiceManager.findService(SessionServiceProtocol.class);
                String userId = sessionService.userId();
                // TextUtils.isEmpty treats null and "" alike, so an absent or empty user id is
                // sent as "0".
                if(TextUtils.isEmpty(userId)) {
                    put("user_id", "0");
                } else {
                    put("user_id", userId);
                }
            }
        };
    }

    private void onQueryUpgradeConfigSucceeded(Map<String, Object> map) {
        // The info object is created and cached before validation, so every early return below
        // caches a no-update answer that later checks replay.
        appUpdateInfo = new AppUpdateServiceProtocol.AppUpdateInfo();
        appUpdateInfo.setHasUpdated(false);

        if (ObjectUtils.isEmpty(map)) {
            TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:map=" + map);
            callback(appUpdateInfo);
            return;
        }

        Object code = map.get(PROTO_KEY_CODE);
        // instanceof also rejects null, so a missing code and a non-Integer code fail the same
        // way.
        if (!(code instanceof Integer)) {
            TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:code=" + code);
            callback(appUpdateInfo);
            return;
        }

        if ((Integer) code != 0) {
            TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:code=" + code);
            callback(appUpdateInfo);
            return;
        }

        Object data = map.get(PROTO_KEY_DATA);
        if (!(data instanceof Map)) {
            TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:data=" + data);
            callback(appUpdateInfo);
            return;
        }

        Map<String, Object> dataMap = (Map) data;

        Object updateFlag = dataMap.get(PROTO_KEY_UPDATE_FLAG);
        if (!(updateFlag instanceof Integer)) {
            TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:update_flag=" + updateFlag);
            callback(appUpdateInfo);
            return;
        }

        // Only update_flag 1 means an update, and then all four fields must have the right type;
        // style is checked but not stored. For example, data {update_flag:1, style:0, url:"u",
        // desc:"d", build_no:"123"} yields hasUpdated true with version "123". Any other flag
        // value yields no update.
        if ((Integer) updateFlag == 1) {
            Object style = dataMap.get(PROTO_KEY_STYLE);
            if (!(style instanceof Integer)) {
                TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:style=" + style);
                callback(appUpdateInfo);
                return;
            }
            Object url = dataMap.get(PROTO_KEY_URL);
            if (!(url instanceof String)) {
                TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:url=" + url);
                callback(appUpdateInfo);
                return;
            }
            Object desc = dataMap.get(PROTO_KEY_DESC);
            if (!(desc instanceof String)) {
                TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:desc=" + desc);
                callback(appUpdateInfo);
                return;
            }
            Object build_no = dataMap.get(PROTO_KEY_BUILD_NO);
            if (!(build_no instanceof String)) {
                TLog.e(TAG, "onQueryUpgradeConfigSucceeded failed:build_no=" + build_no);
                callback(appUpdateInfo);
                return;
            }

            appUpdateInfo.setHasUpdated(true);
            appUpdateInfo.setUpdateUrl((String) url);
            appUpdateInfo.setUpdateDesc((String) desc);
            appUpdateInfo.setUpdateVersion((String) build_no);
            callback(appUpdateInfo);
        } else {
            callback(appUpdateInfo);
        }
    }

    /**
     * Clearing the listener after the call stops a later replay or a late response from reaching a
     * caller that was already answered.
     */
    private void callback(AppUpdateServiceProtocol.AppUpdateInfo appUpdateInfo) {
        if (onUpdateListener != null) {
            onUpdateListener.onFinish(appUpdateInfo);
            onUpdateListener = null;
        }
    }

    public void startUpgradeWithPromptDialog(Activity activity) {
        // Shows nothing unless a cached check found an update and no prompt is open. The flag is
        // reset only in the button click handler.
        if (!mIsUpgradeDialogShowing && appUpdateInfo != null && appUpdateInfo.getHasUpdated()) {
            mIsUpgradeDialogShowing = true;
            // The later download and install calls use this application context.
            mContext = activity.getApplicationContext();
            Resources resources = activity.getResources();
            UpgradeDialogHelper.showDialog(activity, resources.getString(R.string.version_upgrade_dialog_title),
                    appUpdateInfo.getUpdateDesc(),
                    resources.getString(R.string.version_upgrade_confirm),
                    resources.getString(R.string.version_upgrade_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mIsUpgradeDialogShowing = false;
                            // Only the positive button starts the download; the negative one just
                            // closes the prompt.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                startDownloadApk(appUpdateInfo.getUpdateUrl());
                            }
                        }
                    });
        }
    }

    private void startDownloadApk(final String url) {
        startDownloadApkReal(url);
    }

    private void startDownloadApkReal(String url) {
        // Confirm clicks are ignored while a download is running, so only one transfer writes the
        // APK at a time.
        if (mIsDownloading) {
            return;
        }
        ToastUtils.showToast("正在后台\n下载安装包", true);
        mIsDownloading = true;
        // The download service is created once and reused for later downloads.
        if (mDownloadService == null) {
            mDownloadService = DownloadService.Factor.get(mContext, new DefaultNotificationBuild());
        }

        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        reportService.traceEvent(mContext, "update_down");

        // A fixed file name in a Download subfolder of the app's external files directory, so
        // every download targets the same file.
        String path = mContext.getExternalFilesDir(null).getPath() + File.separator + "Download" + File.separator + "bonfire.apk";
        final String apkPath = path;
        mDownloadService.postDownload(DownloadTask.Factory.urlDownloadTask(url, new File(path), false), new SimpleDownloadCallback() {
            @Override
            public void onDownloadFinish(DownloadTask task, boolean success, boolean flag) {
                // Cleared whether or not the transfer succeeded, so a failed download can be
                // started again from a new prompt. Installing happens only after success.
                mIsDownloading = false;

                if (success) {
                    reportService.traceEvent(mContext, "update_down_succ");
                    ApkUtils.installApk(mContext, apkPath);
                }
            }
        });
    }

    /**
     * Receives null when the config request failed; otherwise it receives a non-null info whose
     * hasUpdated flag gives the outcome.
     */
    public interface OnUpdateListener {
        void onFinish(AppUpdateServiceProtocol.AppUpdateInfo appUpdateInfo);
    }
}
