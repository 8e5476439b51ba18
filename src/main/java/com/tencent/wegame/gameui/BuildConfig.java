package com.tencent.wegame.gameui;

public final class BuildConfig {}
