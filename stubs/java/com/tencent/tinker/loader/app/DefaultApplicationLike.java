// Stand-in for Tinker's application delegate: holds the application and the launch values it is
// given; its lifecycle hooks do nothing of their own (no patch is loaded here).
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DefaultApplicationLike {
    private final Application application;
    private final Intent tinkerResultIntent;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    public Application getApplication() {
        return application;
    }

    public Intent getTinkerResultIntent() {
        return tinkerResultIntent;
    }

    public void onCreate() {
    }

    public void onBaseContextAttached(Context base) {
    }
}
