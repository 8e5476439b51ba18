// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// told when a plug-in download and install ends.
package com.qihoo360.replugin.sdk;

public interface PluginInstallListener {
    void onSuccess();

    void onFailure();
}
