// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
