/*
 * Receives each pushed message on the main thread, once per registration for its business type.
 */
package com.tencent.wglogin.connect;

public interface ChannelMessageReceiver {
    void onPushMessage(PushMessage pushMessage);
}
