package com.tencent.qt.apm;

public final class R {
    private R() {
    }
}
