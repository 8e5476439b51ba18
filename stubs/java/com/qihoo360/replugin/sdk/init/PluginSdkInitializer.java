// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// starts the SDK's background services, of which this stand-in has none.
package com.qihoo360.replugin.sdk.init;

public class PluginSdkInitializer {
    public void start() {
    }
}
