// Plain stand-in for RePlugin's plug-in record (RePlugin is not served): a plug-in's package and version.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String packageName;
    private final int version;

    public PluginInfo(String packageName, int version) {
        this.packageName = packageName;
        this.version = version;
    }

    public String getName() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }
}
