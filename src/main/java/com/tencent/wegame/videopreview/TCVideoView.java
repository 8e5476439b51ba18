/*
 * A TXCloudVideoView that lays a full-size TCLogView over its content, hidden at first, and routes
 * the log calls to it: disableLog switches the overlay between gone and visible, while clearLog
 * and setLogText forward to it.
 */
package com.tencent.wegame.videopreview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCVideoView extends TXCloudVideoView {
    private TCLogView logView;

    public TCVideoView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the overlay exists before any log call reaches it.
     */
    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logView = new TCLogView(context);
        addView(logView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logView.setVisibility(View.GONE);
    }

    @Override
    public void disableLog(boolean disable) {
        if (disable) logView.setVisibility(View.GONE);
        else logView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearLog() {
        logView.clear();
    }

    @Override
    public void setLogText(Bundle progressInfo, Bundle PlayInfo, int pos) {
        logView.setLogText(progressInfo, PlayInfo, pos);
    }
}
