/*
 * Downloads a module's zipped bundle, unzips it into the RN asset directory and, if the unzipped
 * files read back as a cache entry, ends the load with STATE_OK and that info. Subclasses supply
 * downloadJSZip and may call setCacheValid, which makes a failed download end the load as
 * successful with the response's existing data kept. Otherwise the zip is deleted and the chain
 * continues.
 */
package com.tencent.wgx.rn.loader.cases;

import com.blankj.utilcode.util.ZipUtils;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.loader.LocalBundleInfo;
import com.tencent.wgx.rn.loader.RNRequest;
import com.tencent.wgx.rn.loader.RNResponse;

import java.io.File;

public abstract class NetLoadCase extends SimpleLoadCase {

    private static final String TAG = "NetLoadCase";
    /**
     * Set only through setCacheValid and never cleared here, so it holds for every later load on
     * the same instance.
     */
    private boolean cacheValid = false;

    @Override
    public boolean onLoad(RNRequest request, RNResponse response) {
        String moduleName = request.getModuleName();
        File zfile = downloadJSZip(moduleName, RNFileManager.getInstance().getRnRoot());
        // Unzipping happens only for an existing file, and a failed unzip counts the same as a
        // failed download.
        if (zfile != null && zfile.exists() && unzipJSZIP(moduleName, zfile, RNFileManager.getInstance().getRnAssert())) {
            // Reading back through GetCacheCase means success needs the same js and version files
            // a later cached load would need.
            LocalBundleInfo info = new GetCacheCase().getNetCacheBundleInfo(moduleName);
            TLog.i(TAG, moduleName + " net load unzip finish");
            if (info != null) {
                TLog.i(TAG, moduleName + " net load sucess");

                response.setCode(RNResponse.STATE_OK);
                response.setData(info);
                return true;
            }
        }

        // Data is left as GetCacheCase set it, so the earlier cached copy is what the caller gets.
        if (cacheValid) {
            TLog.i(TAG, moduleName + " net load unchanged");
            response.setCode(RNResponse.STATE_OK);
            return true;
        }
        TLog.i(TAG, moduleName + " net load err");
        // Reached only on failure; an existing zip is removed before the chain moves on.
        if (zfile != null && zfile.exists()) {
            RNFileManager.getInstance().deleteFile(zfile.getAbsolutePath());
        }
        return false;
    }

    //以版本未改变的方式结束
    protected void setCacheValid() {
        cacheValid = true;
    }

    /**
     * Any exception from ZipUtils makes this return false.
     */
    protected boolean unzipJSZIP(String moduleName, File filePath, String baseDir) {
        try {
            ZipUtils.unzipFile(filePath.getAbsolutePath(), baseDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the downloaded zip saved under saveDir; a null result is treated as a failed
     * download.
     */
    protected abstract File downloadJSZip(String moduleName, String saveDir);
}
