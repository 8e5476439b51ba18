package com.tencent.wgx.rn.loader.cases;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.extend.upgrade.Config;
import com.tencent.wgx.rn.loader.LocalBundleInfo;

public class ReloadCacheCase extends CacheCheckCase {
    /**
     * 永久有效
     */
    public static final long EXPIRE_TIME_PERMANENT = -1;
    private static final String TAG = ReloadCacheCase.class.getSimpleName();
    private static final String KEY_ASSERT_RN_FILE_START_TIME =
            "key_assert_rn_file_start_time_%s";

    private ExpireTimeCallback expireTimeCallback;

    public ReloadCacheCase() {
        this(null);
    }

    public ReloadCacheCase(ExpireTimeCallback expireTimeCallback) {
        this.expireTimeCallback = expireTimeCallback;
        // Runs on every construction, so building the chain is what first stamps the assets start
        // time.
        checkOutRnFileStartTime();
    }

    private void checkOutRnFileStartTime() {
        String key = String.format(KEY_ASSERT_RN_FILE_START_TIME,
                getLocalVersionName());
        Object timeObject = Config.getObject(RNContextManager.getInstance().getApplicaton(),
                String.format(KEY_ASSERT_RN_FILE_START_TIME, getLocalVersionName()),
                0L);
        long time = (Long) timeObject;
        // A stored value of zero or less is replaced with now, so only the first stamp for each
        // version name is kept.
        if (time <= 0) {
            time = System.currentTimeMillis();
            Config.putObject(RNContextManager.getInstance().getApplicaton(), key, time);
        }
    }

    //获取本App的版本号
    public static String getLocalVersionName() {
        // Reads versionName of the app's own package; on NameNotFoundException the empty default
        // is returned.
        PackageManager manager = null;
        PackageInfo info = null;
        String version = "";
        try {
            String appName = Utils.getApp().getPackageName();
            manager = Utils.getApp().getPackageManager();
            info = manager.getPackageInfo(appName, 0);
            version = info.versionName;
            TLog.d(TAG, "本软件的版本号。。" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected boolean isBundleValid(LocalBundleInfo localBundleInfo) {
        if (localBundleInfo != null) {
            long zip_download_time = getModuleDownloadTime(localBundleInfo);
            // Example: a stamp of 1,000 and now 61,000 give an interval of 60,000; with expiry
            // 120,000 the bundle is valid, with 0 it is not. A stored time of 0 makes the interval
            // the full current time, which only a permanent or very large expiry passes.
            long time = System.currentTimeMillis() - zip_download_time;
            long expireTime = getExpireTime(localBundleInfo);
            TLog.i(TAG, "isBundleValid module:" + localBundleInfo.moduleName + "  & uri:" + localBundleInfo.uri
                    + "  & version:" + localBundleInfo.version + "  & interval:" + time + "  & expire:" + expireTime);
            // EXPIRE_TIME_PERMANENT, -1, skips the age test entirely.
            if (expireTime == EXPIRE_TIME_PERMANENT || expireTime > time) {
                return true;
            }
            return false;
        } else {
            TLog.i(TAG, "isBundleValid cache in null");
            return super.isBundleValid(localBundleInfo);
        }
    }

    protected long getExpireTime(LocalBundleInfo localBundleInfo) {
        if (expireTimeCallback != null) {
            return expireTimeCallback.getExpireTime(localBundleInfo);
        } else {
            // The name is compared lowercased, so Base and BASE match too; moduleName must be
            // non-null when no callback is set.
            if (TextUtils.equals("base", localBundleInfo.moduleName.toLowerCase())) {
                return EXPIRE_TIME_PERMANENT;
            }
        }
        // Zero expiry makes any bundle with a stamp in the past invalid.
        return 0L;
    }

    private long getModuleDownloadTime(LocalBundleInfo localBundleInfo) {
        // A missing name or uri gives 0, which makes the interval the full current time.
        if (localBundleInfo == null || TextUtils.isEmpty(localBundleInfo.moduleName)
                || TextUtils.isEmpty(localBundleInfo.uri)) {
            return 0L;
        }
        Object object;
        // assets 中的包以安装后首次记录的时间为准
        if (localBundleInfo.uri.toLowerCase().startsWith("assets://")) {
            // Same key the constructor stamps, so packaged bundles age from when this app version
            // first built the case.
            String key = String.format(KEY_ASSERT_RN_FILE_START_TIME,
                    ReloadCacheCase.getLocalVersionName());
            object = Config.getObject(RNContextManager.getInstance().getApplicaton(),
                    key, 0L);
        } else {
            // Downloaded bundles use a per-module key, for example rn_zip_download_time_home.
            object = Config.getObject(RNContextManager.getInstance().getApplicaton(),
                    String.format("rn_zip_download_time_%s", localBundleInfo.moduleName), 0L);
        }

        long zip_download_time = 0L;
        // A missing or non-Long value counts as 0.
        if (object instanceof Long) {
            zip_download_time = (Long) object;
        }
        return zip_download_time;
    }

    /**
     * Lets the chain owner set expiry per bundle in milliseconds; returning EXPIRE_TIME_PERMANENT
     * means no expiry.
     */
    public interface ExpireTimeCallback {
        long getExpireTime(LocalBundleInfo localBundleInfo);
    }
}
