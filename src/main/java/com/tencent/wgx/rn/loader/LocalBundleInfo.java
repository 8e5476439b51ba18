package com.tencent.wgx.rn.loader;

public class LocalBundleInfo {
    public String moduleName;//module name
    public String version;//版本号
    public String uri;//包路径 (包括assets 和 file)
    public String extra;//其他
}
