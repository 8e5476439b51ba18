/*
 * Decorates the parent's network-cache and assets lookups by setting each found bundle's extra
 * from a separately stored identifier. For the network cache this is Config's per-module md5
 * entry; for bundled files it is an MD5_<module>.txt asset. A bundle without that identifier is
 * returned as null, so it is treated as absent.
 */
package com.tencent.wgx.rn.extend.upgrade.loader.cases;

import android.text.TextUtils;

import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.extend.upgrade.Config;
import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;

/**
 * 为缓存和 assets 中的 bundle 信息补充 md5，没有 md5 时视为无缓存
 */
public class UpgradeGetCacheCase extends GetCacheCase {
    /**
     * Asset name pattern, e.g. "MD5_base.txt" for the base module.
     */
    static final String PREFIX_MD5_FILE = "MD5_%s.txt";

    @Override
    public LocalBundleInfo getNetCacheBundleInfo(String moduleName) {
        LocalBundleInfo info = super.getNetCacheBundleInfo(moduleName);

        if (info != null) {
            String md5 = Config.getModuleMd5(RNContextManager.getInstance().getApplicaton(), moduleName);
            // A missing or empty identifier discards the info even though the bundle files exist,
            // which forces a download.
            if (!TextUtils.isEmpty(md5)) {
                info.extra = md5;
            } else {
                info = null;
            }
        }
        return info;
    }

    @Override
    public LocalBundleInfo getAssetBundleInfo(String moduleName) {
        LocalBundleInfo info = super.getAssetBundleInfo(moduleName);

        if (info != null) {
            String md5 = readFromAssets(String.format(PREFIX_MD5_FILE, moduleName));
            if (!TextUtils.isEmpty(md5)) {
                info.extra = md5;
            } else {
                info = null;
            }
        }
        return info;
    }
}
