/*
 * Persists a WGLicense's fields in the private SharedPreferences file wg_license_cache_server.
 * loadCache fills the fields from that file, saveCache writes them back, and resetLicense clears
 * the identity fields and saves.
 */
package com.tencent.wglogin.wgaccess.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.wgauth.WGLicense;

public class WGLicenseCacheEx extends WGLicense {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_AUTH_TYPE = "authType";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SSO_OPEN_ID = "ssoOpenId";
    private static final String KEY_IS_NEW_USER = "isNewUser";

    private Context context;


    public WGLicenseCacheEx(Context context) {
        this.context = context;
    }

    public void loadCache() {
        SharedPreferences cache = context.getSharedPreferences("wg_license_cache_server", Context.MODE_PRIVATE);
        setUserId(cache.getString(KEY_USER_ID, null));
        setOpenId(cache.getString(KEY_OPEN_ID, null));
        // An auth type absent from the file reads as -1, the same code saveCache writes for a null
        // auth type, and that value is handed to SsoAuthType.fromCode.
        setAuthType(SsoAuthType.fromCode(cache.getInt(KEY_AUTH_TYPE, -1)));
        setTicket(cache.getString(KEY_TOKEN, null));
        setSsoOpenId(cache.getString(KEY_SSO_OPEN_ID, null));
        setNewUser(cache.getBoolean(KEY_IS_NEW_USER, false));
    }

    public void saveCache() {
        SharedPreferences cache = context.getSharedPreferences("wg_license_cache_server", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a process crash right after may lose the write.
        cache.edit()
                .putString(KEY_USER_ID, getUserId())
                .putString(KEY_OPEN_ID, getOpenId())
                .putInt(KEY_AUTH_TYPE, getAuthType() == null ? -1 : getAuthType().getCode())
                .putString(KEY_TOKEN, getTicket())
                .putString(KEY_SSO_OPEN_ID, getSsoOpenId())
                .putBoolean(KEY_IS_NEW_USER, getNewUser())
                .apply();
    }

    /**
     * The new-user flag is not cleared here, so saveCache writes its current value back.
     */
    public void resetLicense() {
        setUserId(null);
        setOpenId(null);
        setAuthType(null);
        setTicket(null);
        setSsoOpenId(null);
        saveCache();
    }
}
