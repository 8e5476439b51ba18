// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// the plug-in server's answer for a plug-in that isn't installed.
package com.qihoo360.replugin.sdk.model.response;

import com.qihoo360.replugin.sdk.model.Plugin;

public class UninstallPlugin {

    private Plugin data;

    public Plugin getData() {
        return data;
    }
}
