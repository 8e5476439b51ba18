/*
 * Creates loggers that share one sign-in tag, each labelled with its owner's name.
 */
package com.tencent.wglogin.sso;

import com.tencent.wglogin.framework.common.ALog;

public class SsoUtils {
    public static final String LOG_TAG = "Login-Sso";

    public static ALog.ALogger createLogger(String owner){
        return new ALog.ALogger(LOG_TAG, owner);
    }
}
