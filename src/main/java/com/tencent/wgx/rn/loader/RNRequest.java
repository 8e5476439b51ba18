/*
 * Carries the module name through a load chain, plus an extra object that stays null until
 * setExtra is called.
 */
package com.tencent.wgx.rn.loader;

public class RNRequest {

    private String moduleName;
    private Object extra;

    public RNRequest(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
