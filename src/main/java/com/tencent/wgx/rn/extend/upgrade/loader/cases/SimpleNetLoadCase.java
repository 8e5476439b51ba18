/*
 * Downloads a module's zip with a conditional GET. The server's Last-Modified is kept per module
 * in Config and sent back as If-Modified-Since when a cached bundle exists. A 304 marks the
 * existing cache valid and returns no file. A 200 streams the body to the suggested zip path,
 * records the modified and download times, and deletes the module's extracted JS and version
 * files. A 404 deletes those files. Subclasses pick the URL per module through getDownloadUrl, and
 * the HTTP client can be passed in through the constructor.
 */
package com.tencent.wgx.rn.extend.upgrade.loader.cases;

import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.extend.upgrade.Config;
import com.tencent.wgx.rn.extend.upgrade.RNJSBundleUpgradeManager;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;
import com.tencent.wgx.rn.loader.cases.NetLoadCase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class SimpleNetLoadCase extends NetLoadCase {
    private static final String TAG = "SimpleNetLoadCase";

    /**
     * Format pattern filled with the module name, e.g. "rn_zip_modified_base" for base.
     */
    private static final String KEY_RN_MODULE_MODIFIED = "rn_zip_modified_%s";
    /**
     * Holds the System.currentTimeMillis value written after a successful 200 download of the
     * module.
     */
    public static final String KEY_RN_MODULE_DDWNLOAD_TIME = "rn_zip_download_time_%s";
    /**
     * Package-private so UpgradeNetLoadCase in this package downloads with the same client.
     */
    OkHttpClient okHttpClient;

    protected abstract String getDownloadUrl(String moduleName);

    public SimpleNetLoadCase() {
        // Uses the shared client from RNJSBundleUpgradeManager when none is given.
        this(RNJSBundleUpgradeManager.DEFAULT_HTTP_CLIENT);
    }

    public SimpleNetLoadCase(OkHttpClient client) {
        okHttpClient = client;
    }

    @Override
    protected File downloadJSZip(String moduleName, String md5) {
        String downloadUrl = getDownloadUrl(moduleName);
        // The subclass URL goes through OkHttpClientHolder.serverUrl before it is requested.
        Request.Builder builder = new Request.Builder().url(OkHttpClientHolder.serverUrl(downloadUrl));
        // The lookup goes through a fresh plain GetCacheCase. Without cached info no header is
        // added, so an unconditional request is sent and a 200 is expected.
        if (new GetCacheCase().getNetCacheBundleInfo(moduleName) != null) {
            // 从缓存中能找对应信息，说明有本地缓存
            String lastModified = Config.get(RNContextManager.getInstance().getApplicaton(), String.format(KEY_RN_MODULE_MODIFIED, moduleName));
            builder.addHeader("If-Modified-Since", lastModified);
        }
        Response response = null;
        try {
            response = okHttpClient.newCall(builder.build()).execute();
            int code = response.code();
            TLog.i(TAG, "downloadJSZip  module:" + moduleName + "  & code:" + code);
            String lastModified = null;
            // Last-Modified is read only on 200, the only case in which it is saved.
            if (code == 200)
                lastModified = response.header("Last-Modified");
            if (code == 304) {// 没有更新
                TLog.i(TAG, "downloadJSZip 304  module:" + moduleName);
                // setCacheValid comes from NetLoadCase; the null return means no new file was
                // downloaded.
                setCacheValid();
                return null;
            } else if (code == 200) {//更新
                File destFile = new File(RNFileManager.getInstance().getSuggestModuleZipFile(moduleName, true));
                InputStream inputStream = new BufferedInputStream(response.body().byteStream());
                FileOutputStream outputStream = new FileOutputStream(destFile);
                try {
                    int len;
                    byte[] buffer = new byte[4096];

                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    // The finally block closes both streams even if a read or write throws; the
                    // exception then reaches the outer catch, which returns null.
                    outputStream.flush();
                } finally {
                    outputStream.close();
                    inputStream.close();
                }

                // Metadata is written only after the zip is fully copied, so a failed copy keeps
                // the previous If-Modified-Since value.
                Config.put(RNContextManager.getInstance().getApplicaton(), String.format(KEY_RN_MODULE_MODIFIED, moduleName), lastModified);
                Config.putObject(RNContextManager.getInstance().getApplicaton(), String.format(KEY_RN_MODULE_DDWNLOAD_TIME, moduleName), System.currentTimeMillis());
                // Removing the extracted JS and version files means the old bundle is not used
                // alongside the newly downloaded zip.
                RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getJSFilePath(moduleName));
                RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getVersionFilePath(moduleName));

                return destFile;
            } else {
                // 远端删除，删除本地
                if (code == 404) {
                    RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getJSFilePath(moduleName));
                    RNFileManager.getInstance().deleteFile(RNFileManager.getInstance().getVersionFilePath(moduleName));
                }
                return null;
            }
        } catch (Exception e) {
            // Network or IO exceptions give null and leave both local files and metadata
            // untouched.
            TLog.printStackTrace(e);
            TLog.i(TAG, "downloadJSZip  err module:" + moduleName);
            return null;
        } finally {
            if (response != null) {
                // The response is closed on every path, including the 304 and 200 returns.
                response.close();
            }
        }
    }
}
