/*
 * Callbacks for the down, cancel and up phases of consumed gestures.
 */
package com.tencent.dslist.adapterview.slide;

public interface ConsumedGestureListener {
    void onConsumedGestureDown();
    void onConsumedGestureCancel();
    void onConsumedGestureUp();
}
