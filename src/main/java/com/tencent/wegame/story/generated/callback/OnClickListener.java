/*
 * Turns a View click into a Listener call carrying a fixed source id, so one listener can serve
 * several views and tell them apart.
 */
package com.tencent.wegame.story.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        this.mListener.onCallback(this.mSourceId, callbackArg_0);
    }
    public interface Listener {
        void onCallback(int sourceId, android.view.View callbackArg_0);
    }
}
