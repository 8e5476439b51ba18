package com.tencent.wglogin.wgcommon;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
