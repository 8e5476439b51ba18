// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.bridge;

import java.util.Collection;
import java.util.List;

public interface CatalystInstance {
    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    NativeModule getNativeModule(String moduleName);

    Collection<NativeModule> getNativeModules();

    boolean hasNativeModule(Class<? extends NativeModule> nativeModuleInterface);

    boolean isDestroyed();

    void destroy();

    /** The JS bundles run so far, by source URL (stand-in: the engine keeps no other trace). */
    List<String> getLoadedScripts();

    /**
     * What the JS side does when it calls {@code NativeModules.<module>.<method>(args)}: finds the
     * module's {@link ReactMethod} and calls it with the arguments as the bridge carries them
     * (numbers, strings, booleans, ReadableMap/ReadableArray, {@link Callback}s; a method that takes
     * a {@link Promise} gets its resolve and reject callbacks as the last two arguments).
     */
    void callNativeModule(String moduleName, String methodName, Object... args);
}
