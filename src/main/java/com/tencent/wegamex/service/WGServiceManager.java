package com.tencent.wegamex.service;

import com.tencent.common.log.TLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the app's services: each module registers its implementation under the protocol
 * interface, and callers look it up by that interface.
 */
public class WGServiceManager {

    private static final String TAG = "WGServiceManager";

    private static final WGServiceManager sInstance = new WGServiceManager();

    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static WGServiceManager getInstance() {
        return sInstance;
    }

    public <T> void registerService(Class<T> protocol, T service) {
        if (protocol == null || service == null) {
            TLog.e(TAG, "registerService with null protocol or service");
            return;
        }
        services.put(protocol, service);
    }

    /**
     * The service registered under protocol, or null when no module registered one.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findService(Class<T> protocol) {
        Object service = sInstance.services.get(protocol);
        if (service == null) {
            TLog.e(TAG, "no service registered for " + protocol.getName());
        }
        return (T) service;
    }
}
