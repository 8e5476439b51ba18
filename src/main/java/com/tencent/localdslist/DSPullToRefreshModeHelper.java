/*
 * Rebuilds a mode from two flags, changing one direction and carrying the other over from the
 * given mode.
 */
package com.tencent.localdslist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Turns pull-down (start) or pull-up (end) refresh on or off in a pull-to-refresh mode.
 */
public class DSPullToRefreshModeHelper {

    public static PullToRefreshBase.Mode withPullDownRefresh(PullToRefreshBase.Mode mode, boolean enable) {
        // Pull-up is read from the footer flag, except in MANUAL_REFRESH_ONLY, which counts as no
        // pull-up.
        return compose(enable, mode.showFooterLoadingLayout() && mode != PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
    }

    public static PullToRefreshBase.Mode withPullUpRefresh(PullToRefreshBase.Mode mode, boolean enable) {
        // Example: BOTH with pull-up turned off keeps pull-down and gives PULL_FROM_START.
        return compose(mode.showHeaderLoadingLayout(), enable);
    }

    private static PullToRefreshBase.Mode compose(boolean pullDown, boolean pullUp) {
        if (pullDown && pullUp) {
            return PullToRefreshBase.Mode.BOTH;
        }
        if (pullDown) {
            return PullToRefreshBase.Mode.PULL_FROM_START;
        }
        return pullUp ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED;
    }
}
