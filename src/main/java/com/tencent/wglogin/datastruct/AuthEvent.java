/*
 * Wraps one Type value, fixed at construction by subclasses or same-package code, and exposes it
 * through getEventType.
 */
package com.tencent.wglogin.datastruct;

public class AuthEvent {
    Type eventType;

    protected AuthEvent(Type eventType) {
        this.eventType = eventType;
    }

    public Type getEventType() {
        return eventType;
    }

    public enum Type {
        AUTH_CREATED,       //创建票据
        AUTH_CLEARED,       //票据失效
        AUTH_UPDATED,       //更新票据
        WEB_TOKEN_UPDATED
    }
}
