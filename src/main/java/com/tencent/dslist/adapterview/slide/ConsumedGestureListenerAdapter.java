/*
 * ConsumedGestureListener whose callbacks do nothing, so a subclass overrides only the ones it
 * needs.
 */
package com.tencent.dslist.adapterview.slide;

public class ConsumedGestureListenerAdapter implements ConsumedGestureListener {
    @Override
    public void onConsumedGestureDown() {
        // do nothing
    }

    @Override
    public void onConsumedGestureCancel() {
        // do nothing
    }

    @Override
    public void onConsumedGestureUp() {
        // do nothing
    }
}
