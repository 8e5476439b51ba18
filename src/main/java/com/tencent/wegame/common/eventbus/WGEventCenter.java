package com.tencent.wegame.common.eventbus;

/**
 * The app's event center: the name its callers use for WGEventBus's one instance (topics posted
 * to @TopicSubscribe methods, objects posted through EventBus).
 */
public class WGEventCenter {

    public static WGEventBus getDefault() {
        return WGEventBus.getDefault();
    }
}
