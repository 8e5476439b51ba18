/*
 * Holds the user id shared by license types and defines value equality over auth type, user id,
 * access ticket and app id. The remaining license data is left to subclasses.
 */
package com.tencent.wglogin.sso;

import com.tencent.wglogin.datastruct.SsoLicense;

import java.util.Map;

public abstract class BaseSsoLicense implements SsoLicense{

    protected String userId;

    public BaseSsoLicense(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public abstract String getAccessTicket();

    @Override
    public abstract String getAppId();

    @Override
    public abstract Map<String, byte[]> getExtractTickets();

    @Override
    public long getExpiresData() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The runtime classes must match exactly, so licenses of two different subclasses are
        // never equal, even when their fields are identical.
        if (o == null || getClass() != o.getClass()) return false;

        SsoLicense that = (SsoLicense) o;

        // Auth types are enum constants, so a reference comparison is enough. The remaining fields
        // are compared in a null-safe way.
        if (getAuthType() != that.getAuthType())
            return false;
        if (userId != null ? !userId.equals(that.getUserId()) : that.getUserId() != null)
            return false;
        if (getAccessTicket() != null ? !getAccessTicket().equals(that.getAccessTicket()) : that.getAccessTicket() != null)
            return false;
        return getAppId() != null ? getAppId().equals(that.getAppId()) : that.getAppId() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal licenses hash alike. Extract
        // tickets and expiry play no part.
        int result = getAuthType() != null ? getAuthType().hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getAccessTicket() != null ? getAccessTicket().hashCode() : 0);
        result = 31 * result + (getAppId() != null ? getAppId().hashCode() : 0);
        return result;
    }
}
