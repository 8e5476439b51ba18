package com.tencent.wegame.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming sooner than the interval after the last one, so a
 * double tap opens a page only once.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL_MS = 500;

    private final long intervalMs;

    private long lastClickTime;

    public SafeClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public SafeClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return;
        }
        lastClickTime = now;
        onClicked(v);
    }

    protected abstract void onClicked(View v);
}
