/*
 * Describes an outgoing call by command, subcommand and body bytes. It also provides hooks that
 * decide whether the call may be retried around authentication changes.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.datastruct.SsoAuthType;

import java.util.Locale;

/**
 * AC请求属性封装
 */
public abstract class WGARequest {

    public abstract int getSubcmd();

    public abstract int getCommand();

    protected abstract byte[] getRequestBody();

    /**
     * always allows a retry by default
     */
    protected boolean maybeNeedRetry(String authId, SsoAuthType authType) {
        return true;
    }

    /**
     * do not retry when auth changed
     */
    protected boolean needRetryWhenAuthChanged(
        String newAuthId, SsoAuthType newAuthType, String oldAuthId, SsoAuthType oldAuthType) {
        // True only when both type and id match; oldAuthId must not be null.
        return newAuthType == oldAuthType && oldAuthId.equals(newAuthId);
    }

    @Override
    public String toString() {
        // The command prints in hex and the subcmd in decimal: command 255 with subcmd 3 gives
        // "WGARequest{command=0xff, subcmd=3}".
        return String.format(Locale.ROOT, "WGARequest{command=0x%x, subcmd=%d}", getCommand(), getSubcmd());
    }

}
