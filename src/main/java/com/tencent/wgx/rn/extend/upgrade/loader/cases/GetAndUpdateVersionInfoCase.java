/*
 * Wraps the next loader so that, only when the module being loaded is "base", a module version
 * list is fetched over HTTP before loading and attached to the request as its extra. Once the next
 * loader returns with a successful response, the code looks for a version list whose base URL
 * equals the loaded bundle's extra and pushes it into RNJSBundleUpgradeManager. It tries the fresh
 * network result first, then the copy saved in Config, then a file shipped in assets. Only the
 * network result is persisted, and only when it matches. Subclasses supply the HTTP request
 * through createRequest.
 */
package com.tencent.wgx.rn.extend.upgrade.loader.cases;

import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.google.gson.Gson;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.extend.upgrade.Config;
import com.tencent.wgx.rn.extend.upgrade.RNJSBundleUpgradeManager;
import com.tencent.wgx.rn.extend.upgrade.RNJSBundleUpgradeManager.ModuleVersionResponse;
import com.tencent.wgx.rn.loader.LoaderCase;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 加载 base 模块时请求版本信息，获取 module 对应的 zip /bundle 下载地址和文件的 md5
 */
public abstract class GetAndUpdateVersionInfoCase implements LoaderCase {
    private static final String TAG = "GetAndUpdateVersionInfoCase";
    /**
     * Asset file holding the version list that ships with the app; it is the last fallback source.
     */
    private static final String ASSERT_MODULES_VERSION_INFO_FILE = "rn_modules_version_info.txt";
    /**
     * Config key for the matched network version list, stored as JSON and read back by
     * getNetCacheVersionResponse.
     */
    private static final String KEY_RN_MODULES_VERSION_INFO = "key_rn_modules_version_info";

    @Override
    public final void load(RNRequest request, RNResponse response, LoaderCase nextLoader) {

        // Only the base module triggers the version fetch and check; every other module passes
        // straight through to the next loader.
        boolean isNeedUpdateVersionInfo = TextUtils.equals(request.getModuleName(), "base");
        // 先请求获取最新 module 版本信息
        if (isNeedUpdateVersionInfo) {
            // This may be null after any failure, and the null is still set as extra, so later
            // cases that read extra must cope with null.
            ModuleVersionResponse versionResponse = getNetVersionResponse();
            request.setExtra(versionResponse);
        }

        // Downstream cases such as the cache check and net load read the version list from the
        // request extra during this call.
        nextLoader.load(request, response, nextLoader);

        // 加载结果成功检查是否更新本次的版本信息，若没有拿本地的
        if (isNeedUpdateVersionInfo) {
            if (response.isSuccess()) {
                // base0 is the loaded base bundle's extra, which UpgradeNetLoadCase and
                // UpgradeGetCacheCase set to the download URL; each candidate list's base URL is
                // compared against it.
                String base0 = null;
                if (response.getData() != null) {
                    base0 = response.getData().extra;
                }
                // Example: if the network returned base URL X and the bundle's extra is X, that
                // list is applied and saved. If the network failed (null) and the bundle came from
                // cache with extra Y, the saved list is tried next and applies only if its base
                // URL is Y.
                if (checkVersionInfo((ModuleVersionResponse) request.getExtra(), base0)) {
                    TLog.i(TAG, "checkVersionInfo net ok");
                    Config.put(RNContextManager.getInstance().getApplicaton(), KEY_RN_MODULES_VERSION_INFO, new Gson().toJson(request.getExtra()));
                } else if (checkVersionInfo(getNetCacheVersionResponse(), base0)) {
                    TLog.i(TAG, "checkVersionInfo net cache ok");
                } else if (checkVersionInfo(getAssertVersionResponse(), base0)) {
                    TLog.i(TAG, "checkVersionInfo assert ok");
                } else {
                    // Here nothing is pushed to the manager, and the load result itself stays
                    // unchanged.
                    TLog.i(TAG, "checkVersionInfo failed");
                }
            }
        }
    }

    /**
     * Builds the HTTP request for the version list; getNetVersionResponse calls it once per base
     * load.
     */
    protected abstract Request createRequest();

    /**
     * Returns a parsed response only when the code is 200 and isValid holds; any other code, an
     * invalid body or an exception gives null. The call runs synchronously with execute, so it
     * blocks the loading thread.
     */
    protected ModuleVersionResponse getNetVersionResponse() {
        Response response = null;
        try {
            Request request = createRequest();
            response = RNJSBundleUpgradeManager.DEFAULT_HTTP_CLIENT.newCall(request).execute();
            int code = response.code();
            TLog.i(TAG, "getNetVersionResponse code:" + code);
            if (code == 200) {
                String data = response.body().string();
                ModuleVersionResponse versionResponse = new Gson().fromJson(data, ModuleVersionResponse.class);
                if (versionResponse.isValid()) {
                    return versionResponse;
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            if (response != null) {
                // The finally block closes the response on every path, including the early return
                // of a valid result.
                CloseUtils.closeIO(response);
            }
        }
        return null;
    }


    /**
     * Unlike the network path, no isValid check is made here; a parse failure is logged and gives
     * null.
     */
    private ModuleVersionResponse getNetCacheVersionResponse() {
        try {
            String versionInfo = Config.get(RNContextManager.getInstance().getApplicaton(), KEY_RN_MODULES_VERSION_INFO);
            ModuleVersionResponse versionResponse = new Gson().fromJson(versionInfo, ModuleVersionResponse.class);
            return versionResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the bundled asset copy the same way, with no isValid check; failures give null.
     */
    private ModuleVersionResponse getAssertVersionResponse() {
        try {
            String rnModulesVersionInfo = GetCacheCase.readFromAssets(ASSERT_MODULES_VERSION_INFO_FILE);
            ModuleVersionResponse versionResponse = new Gson().fromJson(rnModulesVersionInfo, ModuleVersionResponse.class);
            return versionResponse;
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * Applies the list only when it is non-null and its base URL equals baseUrl. TextUtils.equals
     * treats two nulls as equal, so a null base URL matches a null bundle extra.
     */
    private boolean checkVersionInfo(ModuleVersionResponse versionResponse, String baseUrl) {
        if (versionResponse != null && TextUtils.equals(baseUrl, versionResponse.getBaseUrl())) {
            // 更新 RNJSBundleUpgradeManager
            RNJSBundleUpgradeManager.getInstance().setModuleVersionInfo(versionResponse.getData());
            return true;
        }
        return false;
    }
}
