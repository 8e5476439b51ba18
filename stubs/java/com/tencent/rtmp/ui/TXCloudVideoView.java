/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp.ui): the view a player renders into. The
 * stand-in renders nothing; the view is a plain, empty FrameLayout.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableLog(boolean disable) {
    }

    public void clearLog() {
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
