/*
 * AuthEvent with an event type; toString prints it as WGAuthEvent{ followed by the type and a
 * closing brace.
 */
package com.tencent.wglogin.wgauth;

import com.tencent.wglogin.datastruct.AuthEvent;

/**
 * 腾旗票据状态变化事件
 */
public class WGAuthEvent extends AuthEvent {
    public WGAuthEvent(Type eventType) {
        super(eventType);
    }

    @Override
    public String toString() {
        return "WGAuthEvent{" + getEventType() + "}";
    }
}
