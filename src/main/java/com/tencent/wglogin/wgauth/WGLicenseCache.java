/*
 * Persists part of a WGLicense in a multi-process MMKV store and migrates it once from an older
 * SharedPreferences file. load reads MMKV first; only when no userId is found does it read the
 * older file. If that file holds a user, its values are saved to MMKV and the file is cleared.
 * webToken, thirdToken and extra tickets are never stored.
 */
package com.tencent.wglogin.wgauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.tencent.wglogin.datastruct.SsoAuthType;

/**
 * WG认证结果的本地缓存
 */
public class WGLicenseCache extends WGLicense {

    /**
     * The same name is used for the MMKV store and for the older SharedPreferences file.
     */
    private static final String WG_LICENSE_CACHE = "wg_license_cache";

    /**
     * Used only to open the older SharedPreferences file.
     */
    private Context mContext;

    public WGLicenseCache(Context context) {
        mContext = context;
    }

    public void load() {
        // 先尝试读新版的
        loadNew();
        // Works because save never stores an empty userId, so a missing user always reads back as
        // null.
        if (getUserId() == null) {
            // 然后再读旧版的，并同步到新版的
            loadOlder();
        }
    }

    private void loadNew() {
        MMKV mmkv = MMKV.mmkvWithID(WG_LICENSE_CACHE, MMKV.MULTI_PROCESS_MODE);
        setUserId(mmkv.decodeString("userId", null));
        setOpenId(mmkv.decodeString("openId", null));
        setAuthType(SsoAuthType.fromCode(mmkv.decodeInt("authType", -1)));
        setTicket(mmkv.decodeString("token", null));
        setSsoOpenId(mmkv.decodeString("ssoOpenId", null));
        setNewUser(mmkv.decodeBool("isNewUser", false));
    }

    private void loadOlder() {
        SharedPreferences sp = mContext.getSharedPreferences(WG_LICENSE_CACHE, Context.MODE_PRIVATE);
        setUserId(sp.getString("userId", null));
        setOpenId(sp.getString("openId", null));
        setAuthType(SsoAuthType.fromCode(sp.getInt("authType", -1)));
        setTicket(sp.getString("token", null));
        setSsoOpenId(sp.getString("ssoOpenId", null));
        setNewUser(sp.getBoolean("isNewUser", false));

        // Migrates only when a user was found; otherwise the older file is left untouched.
        if (getUserId() != null) {
            // 同步到新版的
            save();
            // 旧版对象清空
            sp.edit().clear().commit();
        }
    }

    public void save() {
        MMKV mmkv = MMKV.mmkvWithID(WG_LICENSE_CACHE, MMKV.MULTI_PROCESS_MODE);
        // Empty values are removed rather than stored, so a later read gets the null default that
        // load's userId check relies on.
        if (TextUtils.isEmpty(getUserId())) {
            mmkv.remove("userId");
        } else {
            mmkv.encode("userId", getUserId());
        }
        if (TextUtils.isEmpty(getOpenId())) {
            mmkv.remove("openId");
        } else {
            mmkv.encode("openId", getOpenId());
        }
        if (TextUtils.isEmpty(getTicket())) {
            mmkv.remove("token");
        } else {
            mmkv.encode("token", getTicket());
        }
        if (TextUtils.isEmpty(getSsoOpenId())) {
            mmkv.remove("ssoOpenId");
        } else {
            mmkv.encode("ssoOpenId", getSsoOpenId());
        }
        // A null auth type is stored as -1, the same default loadNew reads when the key is
        // missing.
        mmkv.encode("authType", getAuthType() == null ? -1 : getAuthType().getCode());
        mmkv.encode("isNewUser", getNewUser());
    }

    /**
     * isNewUser is not reset, so save keeps its last value while removing the four string keys and
     * writing authType -1.
     */
    public void clear() {
        setUserId(null);
        setOpenId(null);
        setAuthType(null);
        setTicket(null);
        setSsoOpenId(null);
        save();
    }
}
