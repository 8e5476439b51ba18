/*
 * Decides whether a cached bundle is still current. For base, its extra must equal the base URL in
 * the request's version list; for other modules, the manager checks the extra against its module
 * info. A null bundle is left to the parent's rule.
 */
package com.tencent.wgx.rn.extend.upgrade.loader.cases;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.extend.upgrade.RNJSBundleUpgradeManager;
import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.cases.CacheCheckCase;

/**
 * 检查版本信息是否有更新，检查 md5 是否有更新
 */
public class UpgradCacheCheckCase extends CacheCheckCase {
    @Override
    protected boolean isBundleValid(LocalBundleInfo bundleInfo) {
        if (bundleInfo != null) {
            // 判断版本
            if (TextUtils.equals(bundleInfo.moduleName, "base")) {
                // If extra is null or not a ModuleVersionResponse, the cast or call throws, is
                // logged, and base falls through to the manager check below.
                try {
                    String url = ((RNJSBundleUpgradeManager.ModuleVersionResponse) getRequest().getExtra()).getBaseUrl();
                    return TextUtils.equals(bundleInfo.extra, url);
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
            // 判断 md5
            return RNJSBundleUpgradeManager.getInstance().isModuleValid(bundleInfo.moduleName, bundleInfo.extra);
        } else {
            return super.isBundleValid(bundleInfo);
        }
    }

}
