/*
 * Wraps one lazily created SmartProgress view: showing creates it once and reuses it, update and
 * dismiss are skipped until it exists, and release discards it so a later show builds a fresh one.
 */
package com.tencent.wegamex.components.smartprogress;

import android.content.Context;

/**
 * Helper类
 **/
public class SmartProgressHelper {

    private SmartProgress progressView;

    public void showProgress(Context context, String title) {
        if(progressView == null) {
            // Only the first call's context is kept; later shows reuse this view even if given
            // another context.
            progressView = new SmartProgress(context);
        }
        progressView.showNow(title);
    }

    public void updateProgressAndDelayDismiss(String content) {
        if(progressView != null) {
            progressView.update(content);
            progressView.delayDismiss();
        }
    }

    public void dismissProgress() {
        if(progressView != null) {
            progressView.dismiss();
        }
    }

    public void releaseProgress() {
        if(progressView != null) {
            progressView.release();
            progressView = null;
        }
    }
}
