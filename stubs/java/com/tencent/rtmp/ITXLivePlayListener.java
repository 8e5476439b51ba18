/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the live/local player's event listener.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
