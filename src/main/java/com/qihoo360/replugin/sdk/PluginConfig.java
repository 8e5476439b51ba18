/*
 * Static, process-wide settings for the plugin SDK: an app key set by the host, an enabled flag
 * and a limit that have no setters and so keep their defaults of true and 9999, a protocol version
 * constant, and a development-mode check read from a content provider.
 */
package com.qihoo360.replugin.sdk;

import android.database.Cursor;
import android.net.Uri;

/**
 * 主要的配置文件
 */

public class PluginConfig {

    /**
     * Null until setAppKey is called; HostCallbacks sends it with every fetch request.
     */
    private static String appKey;

    private static int limit = 9999;

    /**
     * 是否开启
     */
    private static boolean enabled = true;

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        PluginConfig.appKey = appKey;
    }

    /**
     * 协议版本
     */
    public static int getProtocolVersion() {
        return 3;
    }

    /**
     * 是否开启
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 是否是开发模式
     */
    public static boolean isDevMode() {
        // Dev mode holds only when the provider returns a row named "is_dev" whose code is exactly
        // "true"; a missing provider, a null context or any thrown exception leaves it false.
        boolean isDev = false;
        Cursor cursor = null;
        try {
            String[] selectionArgs = {"is_dev"};
            Uri uri = Uri.parse("content://com.qihoo360.replugin.dev.tool/config");
            // Uses the context stored by PluginManager, so this only works once PluginManager has
            // been created.
            cursor = AppContextHolder.getContext().getContentResolver().query(uri,
                    new String[]{"code"},
                    "name=?",
                    selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String code = cursor.getString(0);
                    if (code.equals("true")) {
                        isDev = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the success and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return isDev;
    }

    public static int getLimit() {
        return limit;
    }
}
