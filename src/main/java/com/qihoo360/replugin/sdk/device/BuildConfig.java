package com.qihoo360.replugin.sdk.device;

public final class BuildConfig {


}
