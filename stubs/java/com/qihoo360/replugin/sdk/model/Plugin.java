// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// a plug-in to download: name, archive address and version.
package com.qihoo360.replugin.sdk.model;

public class Plugin {

    private String name;
    private String url;
    private int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
