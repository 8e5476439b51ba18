/*
 * Holds server version info for RN modules, a base url and baseId plus a list of business items
 * each with url, name and version code, and answers per-module lookups from it. The single
 * instance comes from a lazy holder, and setModuleVersionInfo must be called first; until then
 * every lookup returns "". The name "base" maps to the top-level url and baseId, any other name to
 * the first business item with that name. A shared OkHttpClient with a 30-second connect timeout
 * is also exposed.
 */
package com.tencent.wgx.rn.extend.upgrade;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RNJSBundleUpgradeManager {

    // 版本校验和下载基础路径
    public static class ModuleVersionInfo {
        private String url = "";
        private String baseId = "";
        private List<Item> Bussiness = null;
        public static class Item {
            private String bussinessURL = "";
            private String bussinessName = "";
            private String cVersionCode = "";
        }
    }

    public static class ModuleVersionResponse {
        private int result = 0;
        private ModuleVersionInfo data = null;

        public ModuleVersionInfo getData() {
            return data;
        }

        /**
         * Valid only when result is 0, data is present and its url is non-empty.
         */
        public boolean isValid() {
            if (result == 0 && data != null && !TextUtils.isEmpty(data.url)) {
                return true;
            }
            return false;
        }
        public String getBaseUrl(){
            return data == null ? "" : data.url;
        }
    }

    /**
     * Only the connect timeout is set; read and write timeouts keep the OkHttp defaults.
     */
    public static final OkHttpClient DEFAULT_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).build();

    ModuleVersionInfo moduleVersionInfo;

    public void setModuleVersionInfo(ModuleVersionInfo moduleVersionInfo) {
        this.moduleVersionInfo = moduleVersionInfo;
    }

    private static class InnerHolder {
        final static RNJSBundleUpgradeManager INSTANCE = new RNJSBundleUpgradeManager();
    }

    public static RNJSBundleUpgradeManager getInstance() {
        return RNJSBundleUpgradeManager.InnerHolder.INSTANCE;
    }

    /**
     * E.g. "base" gives data.url and "home" gives the bussinessURL of the first item named "home";
     * null items are skipped and no match gives "".
     */
    public String getModuleDownUrl(String module) {
        if (moduleVersionInfo != null) {
            if (TextUtils.equals(module, "base")) {
                return moduleVersionInfo.url;
            }
            if (!ObjectUtils.isEmpty(moduleVersionInfo.Bussiness)) {
                for (ModuleVersionInfo.Item item : moduleVersionInfo.Bussiness) {
                    if (item != null && TextUtils.equals(module, item.bussinessName)) {
                        return item.bussinessURL;
                    }
                }
            }
        }
        return "";
    }

    public String getModuleVersion(String module){
        if (moduleVersionInfo != null) {
            if (TextUtils.equals(module, "base")) {
                // The base version gets a prefix, baseId "12" giving "baseId-12", while business
                // modules return cVersionCode as is.
                return "baseId-" + moduleVersionInfo.baseId;
            }
            if (!ObjectUtils.isEmpty(moduleVersionInfo.Bussiness)) {
                for (ModuleVersionInfo.Item item : moduleVersionInfo.Bussiness) {
                    if (item != null && TextUtils.equals(module, item.bussinessName)) {
                        return item.cVersionCode;
                    }
                }
            }
        }
        return "";
    }

    public boolean isModuleValid(String module, String zipSampleMd5) {
        return TextUtils.equals(getModuleDownUrl(module), zipSampleMd5);
    }
}
