// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.modules.debug.interfaces;

/** The developer settings of the instance: JS dev mode and remote JS debugging. */
public interface DeveloperSettings {
    boolean isJSDevModeEnabled();

    void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled);
}
