package com.tencent.wegame.plugin;

public final class BuildConfig {
}
