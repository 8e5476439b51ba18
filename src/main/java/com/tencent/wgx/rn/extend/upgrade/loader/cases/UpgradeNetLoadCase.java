/*
 * Downloads module zips from URLs taken from the version list rather than through a conditional
 * GET. Base uses the base URL carried on the request extra; other modules use the manager's
 * per-module URL. Each download is unconditional: a 200 replaces the zip and removes extracted
 * files, a 404 removes them, and any other outcome returns null. The URL used is kept in a field
 * until onLoad, which stores it as the bundle's extra and through Config.putModuleMd5, so the URL
 * serves as the version identifier.
 */
package com.tencent.wgx.rn.extend.upgrade.loader.cases;

import android.text.TextUtils;

import com.blankj.utilcode.util.CloseUtils;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.extend.upgrade.Config;
import com.tencent.wgx.rn.extend.upgrade.RNJSBundleUpgradeManager;
import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 按版本信息中的下载地址下载 rn zip，并以下载地址作为版本标识
 */
public class UpgradeNetLoadCase extends SimpleNetLoadCase {
    private static final String TAG = "UpgradeNetLoadCase";

    /**
     * Set by each downloadJSZip call and read by onLoad, so it is meaningful only when that
     * download was for the same request.
     */
    private String url;

    @Override
    protected String getDownloadUrl(String moduleName) {
        // For base, a null or other-typed extra (for example after a failed version fetch) falls
        // back to the manager's URL below.
        if (TextUtils.equals(moduleName, "base")) {
            Object extra = getRequest() != null ? getRequest().getExtra() : null;
            if (extra instanceof RNJSBundleUpgradeManager.ModuleVersionResponse) {
                return ((RNJSBundleUpgradeManager.ModuleVersionResponse) extra).getBaseUrl();
            }
        }
        return RNJSBundleUpgradeManager.getInstance().getModuleDownUrl(moduleName);
    }

    @Override
    protected File downloadJSZip(String moduleName, String cacheKey) {
        File file = null;
        url = getDownloadUrl(moduleName);
        TLog.i(TAG, "downloadJSZip  module:" + moduleName + "  & url:" + url);
        // With no known URL, no request is made and null is returned.
        if (TextUtils.isEmpty(url))
            return null;
        Response response = null;
        FileOutputStream outputStream = null;
        try {
            Request.Builder builder = new Request.Builder().url(url);

            response = okHttpClient.newCall(builder.build()).execute();
            int code = response.code();
            TLog.i(TAG, "downloadJSZip  module:" + moduleName + "  & code:" + code);
            // There is no 304 branch because the request carries no conditional header.
            if (code == 200) {//更新
                File destFile = new File(RNFileManager.getInstance().getSuggestModuleZipFile(moduleName, true));
                InputStream inputStream = new BufferedInputStream(response.body().byteStream());
                outputStream = new FileOutputStream(destFile);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                // The stream is closed again in finally through CloseUtils, which covers the paths
                // where the copy throws before this line.
                outputStream.close();
                RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getJSFilePath(moduleName));
                RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getVersionFilePath(moduleName));
                // file stays null on every path except a completed 200 copy.
                file = destFile;
            } else {
                // 远端删除，删除本地
                if (code == 404) {
                    RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getJSFilePath(moduleName));
                    RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getVersionFilePath(moduleName));
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
            TLog.i(TAG, "downloadJSZip  err module:" + moduleName);
        } finally {
            CloseUtils.closeIO(outputStream);
            if (response != null) {
                CloseUtils.closeIO(response);
            }
        }
        return file;
    }

    @Override
    public boolean onLoad(RNRequest request, RNResponse response) {
        // The extra and the stored identifier change only when the parent load succeeds.
        boolean onLoad = super.onLoad(request, response);
        if (onLoad) {
            LocalBundleInfo localBundleInfo = response.getData();
            if (localBundleInfo != null) {
                // 以下载地址作为 md5 标识
                localBundleInfo.extra = url;
            }
            // Saved even when the response holds no bundle info; UpgradeGetCacheCase later reads
            // this value back as the cached bundle's extra.
            Config.putModuleMd5(RNContextManager.getInstance().getApplicaton(), request.getModuleName(), url);
        }
        return onLoad;
    }
}
