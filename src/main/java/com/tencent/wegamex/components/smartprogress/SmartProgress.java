/*
 * Wraps one ProgressDialog with a main-thread handler that delays showing and dismissing. show
 * posts showRunnable after a delay, and every dismiss path removes that post first, so an
 * operation that finishes within the delay never shows the dialog. delayDismiss posts
 * dismissRunnable instead. pendingShow marks a show that is posted but has not yet run. After
 * release the dialog is null and every call does nothing.
 */
package com.tencent.wegamex.components.smartprogress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A loading dialog that avoids flashing: show() waits a moment before it appears, so a quick
 * operation shows nothing, and delayDismiss() leaves the last message readable for a moment.
 */
public class SmartProgress {
    private static final long DEFAULT_SHOW_DELAY = 500;
    private static final long DISMISS_DELAY = 1000;

    /**
     * Bound to the main looper, so both runnables run on the UI thread whatever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private boolean pendingShow;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            pendingShow = false;
            if (dialog != null && !dialog.isShowing()) {
                try {
                    // A failing show is caught and printed, and the dialog stays hidden.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissNow();
        }
    };

    public SmartProgress(Context context) {
        // Starts with an empty message, cancelable and with no cancel listener.
        dialog = ProgressDialog.generate(context, "", true, null);
    }

    public void setAnimationDrawableRes(int drawableResId) {
        if (dialog != null) {
            dialog.setAnimationDrawableRes(drawableResId);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void show(String message) {
        show(message, DEFAULT_SHOW_DELAY);
    }

    public void show(String message, long delayMillis) {
        if (dialog == null) {
            return;
        }
        // A new show cancels a pending delayed dismiss, so calling show after delayDismiss keeps
        // the dialog up.
        handler.removeCallbacks(dismissRunnable);
        dialog.setMessage(message);
        // When the dialog is already showing, only the message changes and no show is posted.
        if (dialog.isShowing()) {
            return;
        }
        // Removing the earlier post restarts the delay. For example, show at 0 ms and again at 300
        // ms shows the dialog at 800 ms with the default delay.
        handler.removeCallbacks(showRunnable);
        pendingShow = true;
        handler.postDelayed(showRunnable, delayMillis);
    }

    public void showNow(String message) {
        if (dialog == null) {
            return;
        }
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
        dialog.setMessage(message);
        // Runs the show step at once on the calling thread instead of posting it.
        showRunnable.run();
    }

    public void update(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public boolean isShowing() {
        // True as soon as a show is pending, before the dialog is actually on screen.
        return pendingShow || (dialog != null && dialog.isShowing());
    }

    /**
     * A dialog still waiting to appear is dropped; one on screen stays a moment first.
     */
    public void delayDismiss() {
        // Dropping the pending show means a dialog not yet shown never appears, while one already
        // shown closes after DISMISS_DELAY ms.
        handler.removeCallbacks(showRunnable);
        pendingShow = false;
        handler.postDelayed(dismissRunnable, DISMISS_DELAY);
    }

    public void dismiss() {
        dismissNow();
    }

    public void dismissNow() {
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(dismissRunnable);
        pendingShow = false;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        dismissNow();
        // With the dialog null, later show, update and dismiss calls return without effect.
        dialog = null;
    }
}
