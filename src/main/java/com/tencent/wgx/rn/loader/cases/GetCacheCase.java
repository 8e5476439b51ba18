/*
 * Finds a local copy of a module's bundle and puts it in the response without ending the load, so
 * later cases can judge or replace it. The downloaded copy under RNFileManager's paths is tried
 * first, then the one packaged in the app assets; while VERSION_FILE_NECESSARY is true, either is
 * used only if its version is present. NetLoadCase also calls getNetCacheBundleInfo to confirm an
 * unzipped download.
 */
package com.tencent.wgx.rn.loader.cases;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class GetCacheCase extends SimpleLoadCase {
    private static final String TAG = "GetCacheCase";

    @Override
    public boolean onLoad(RNRequest request, RNResponse response) {

        // The downloaded copy wins over the asset copy when both exist.
        LocalBundleInfo localInfo = getNetCacheBundleInfo(request.getModuleName());
        if (localInfo == null) {
            localInfo = getAssetBundleInfo(request.getModuleName());
        }

        if (localInfo != null) {
            TLog.i(TAG, "module:" + localInfo.moduleName + "  & version:" + localInfo.version + "  &uri:" + localInfo.uri);
        } else {
            TLog.i(TAG, "bundle info is null");
        }
        // Set even when null, which clears any data an earlier case put in the response.
        response.setData(localInfo);

        // Always false: finding a bundle does not finish the load; the check cases decide.
        return false;
    }

    public LocalBundleInfo getNetCacheBundleInfo(String moduleName) {
        File jsFile = new File(RNFileManager.getInstance().getJSFilePath(moduleName));
        File versionFile = new File(RNFileManager.getInstance().getVersionFilePath(moduleName));

        TLog.i(TAG, "getNetCacheBundleInfo " +
                moduleName + " exsist  jsfile:" + jsFile.exists() + "  version:" + versionFile.exists());
        // With the flag false only the js file must exist; readFile then meets a missing file and
        // returns an empty version, since FileNotFoundException is an IOException.
        if (jsFile.exists() && (!VERSION_FILE_NECESSARY || versionFile.exists())) {
            LocalBundleInfo rnBundleInfo = new LocalBundleInfo();
            // The version is the first non-empty line of the version file.
            rnBundleInfo.version = readFile(versionFile);
            rnBundleInfo.uri = jsFile.getAbsolutePath();
            rnBundleInfo.moduleName = moduleName;
            return rnBundleInfo;
        }
        return null;
    }

    public LocalBundleInfo getAssetBundleInfo(String moduleName) {
        // For example, module home looks for home.jsbundle and version_home.txt at the assets
        // root.
        String jsFileName = String.format("%s.jsbundle", moduleName);
        boolean existBundle = isFileExistOnAsset(jsFileName);
        String version = null;
        if (existBundle) {
            String version1 = String.format("version_%s.txt", moduleName);
            version = readFromAssets(version1);

            // readFromAssets returns an empty string on any read error, so a missing version file
            // fails this test while the flag is true.
            if (!VERSION_FILE_NECESSARY || !TextUtils.isEmpty(version)) {
                LocalBundleInfo rnBundleInfo = new LocalBundleInfo();
                rnBundleInfo.version = version;
                rnBundleInfo.uri = "assets://" + jsFileName;
                rnBundleInfo.moduleName = moduleName;
                return rnBundleInfo;
            }
        }
        TLog.i(TAG, "getAssetBundleInfo " +
                moduleName + "   jsfile exist:" + existBundle + "  version:" + version);

        return null;
    }

    private boolean isFileExistOnAsset(String fileName) {
        try {
            // Only the top level of assets is listed, so a bundle in a subfolder is reported
            // absent; any exception also counts as absent.
            String[] frameworkList = RNContextManager.getInstance().getApplicaton().getAssets().list("");
            if (frameworkList == null) {
                return false;
            }
            for (String tmp : frameworkList) {
                if (TextUtils.equals(tmp, fileName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return false;
    }

    /**
     * 读取assets下的文件
     *
     * @param assets 文件路径 请包含拓展名
     * @return 文件内容, 读取失败时为空字符串
     */
    public static String readFromAssets(String assets) {
        String file;
        // Reads as many bytes as available() reports, in one read call, and decodes them as UTF-8.
        try (InputStream fi = RNContextManager.getInstance().getApplicaton().getResources().getAssets().open(assets)) {
            //获取文件的字节数
            int lenght = fi.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            fi.read(buffer);
            //设置文件编码
            file = new String(buffer, "utf8");
        } catch (Exception e) {
            TLog.e(TAG, "readFromAssets" + assets, e);
            file = "";
        }
        return file;
    }

    /**
     * Returns the first non-empty line, skipping blank leading lines, or an empty string for an
     * empty or unreadable file.
     */
    private static String readFile(File file) {
        try (FileReader from = new FileReader(file);
             BufferedReader bf = new BufferedReader(from)) {
            String content;
            while (true) {
                content = bf.readLine();
                if (content == null || !TextUtils.isEmpty(content)) {
                    break;
                }
            }
            return content == null ? "" : content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Static and mutable: a change affects every later lookup in both getNetCacheBundleInfo and
     * getAssetBundleInfo.
     */
    @Deprecated
    public static boolean VERSION_FILE_NECESSARY = true;
}
