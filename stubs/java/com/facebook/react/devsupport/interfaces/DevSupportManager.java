// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

public interface DevSupportManager {
    void setDevSupportEnabled(boolean isDevSupportEnabled);

    boolean getDevSupportEnabled();

    void showDevOptionsDialog();

    DeveloperSettings getDevSettings();
}
