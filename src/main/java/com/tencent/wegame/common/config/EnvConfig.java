/*
 * Keeps developer environment settings, a test-server flag and a JS bundle branch, as JSON in a
 * file in the app config directory, plus an in-memory debug-bundle flag that is never written. A
 * holder class creates the single instance on the first static call, and the constructor loads the
 * file at that moment. Static getters read the fields. setTestEnv always saves, while
 * setBundleSourceBranch saves only on a real change.
 */
package com.tencent.wegame.common.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvConfig {
    /**
     * These stay at false and null when the file is missing, empty or not valid JSON.
     */
    private boolean isTestEnv;
    private String jsBundleSourceBranch;

    private boolean useDebugJSBundleSource;

    private static EnvConfig getInstance() {
        return EnvConfigHolder.HOLDER;
    }

    private static class EnvConfigHolder {
        public static EnvConfig HOLDER = new EnvConfig();
    }

    private EnvConfig() {
        loadConfig();
    }

    private static final String CFG_FILE_NAME = "env_config";
    private static final String CFG_KEY_TEST_ENV_FLAG = "server_env";
    private static final String CFG_KEY_JS_BUNDLE_BRANCH = "jsbundle_branch";

    private void loadConfig() {
        File file = new File(AppDirectoryUtils.configDirectory(), CFG_FILE_NAME);
        if (file.exists()) {
            String content = FileIOUtils.readFile2String(file);
            if (TextUtils.isEmpty(content)) {
                return ;
            }

            try {
                JSONObject jsonObject = new JSONObject(content);
                this.isTestEnv = jsonObject.optBoolean(CFG_KEY_TEST_ENV_FLAG, false);
                // A missing key gives an empty string, so after a successful load the branch is
                // never null.
                this.jsBundleSourceBranch = jsonObject.optString(CFG_KEY_JS_BUNDLE_BRANCH, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites the whole file with both keys on each save; useDebugJSBundleSource is left out.
     */
    public void saveConfig() {
        try {
            File file = new File(AppDirectoryUtils.configDirectory(), CFG_FILE_NAME);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(CFG_KEY_TEST_ENV_FLAG, this.isTestEnv);
            // org.json drops a key put with a null value, so a null branch is omitted and reloads
            // as an empty string.
            jsonObject.put(CFG_KEY_JS_BUNDLE_BRANCH, this.jsBundleSourceBranch);
            FileIOUtils.writeFileFromString(file, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static boolean isTestEnv() {
        return getInstance().isTestEnv;
    }

    public static void setTestEnv(boolean isTestEnv) {
        getInstance().isTestEnv = isTestEnv;
        getInstance().saveConfig();
    }

    public static boolean useDebugJSBundleSource() {
        return getInstance().useDebugJSBundleSource;
    }

    public static void setUseDebugJSBundleSource(boolean useDebugJSBundleSource) {
        getInstance().useDebugJSBundleSource = useDebugJSBundleSource;
    }

    public static String getBundleSourceBranch() {
        return getInstance().jsBundleSourceBranch;
    }

    public static void setBundleSourceBranch(String jsBundleSourceBranch) {
        // TextUtils.equals treats two nulls as equal, so setting "dev" over a stored "dev" skips
        // the file write.
        if (!TextUtils.equals(getInstance().jsBundleSourceBranch, jsBundleSourceBranch)) {
            getInstance().jsBundleSourceBranch = jsBundleSourceBranch;
            getInstance().saveConfig();
        }
    }
}
