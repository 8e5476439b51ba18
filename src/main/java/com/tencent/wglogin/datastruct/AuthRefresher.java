/*
 * Merges overlapping requests for a fresh license: each refresh call queues its listener, and only
 * a call made while idle starts onRefresh. The subclass ends the round with notifyAuthSuccess or
 * notifyAuthError, which informs each queued non-null listener and empties the queue.
 */
package com.tencent.wglogin.datastruct;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthRefresher<License> {
    private List<OnAuthListener<License>> listeners = new ArrayList<>();
    private boolean isRefreshing;

    protected void notifyAuthSuccess(License license) {
        for (OnAuthListener<License> listener : listeners) {
            if (listener != null) {
                listener.onAuthSuccess(license);
            }
        }
        // Clearing after the loop means each listener fires once per round, and the next refresh
        // call starts a new round.
        isRefreshing = false;
        listeners.clear();
    }

    protected void notifyAuthError(AuthError error) {
        for (OnAuthListener<License> listener : listeners) {
            if (listener != null) {
                listener.onAuthError(error);
            }
        }
        isRefreshing = false;
        listeners.clear();
    }

    public final void refresh(OnAuthListener<License> listener) {
        listeners.add(listener);

        if (!isRefreshing) {
            onRefresh();
            isRefreshing = true;
        }
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    protected abstract void onRefresh();
}
