/*
 * Ties the AppUpgradeManager singleton to a lifecycle owner. On create it makes the instance and
 * checks for an upgrade, and on destroy it drops the instance.
 */
package com.tencent.wegame.module.app.update;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

public class AppUpgradeObserver implements LifecycleObserver{

    private Context context;

    public AppUpgradeObserver(Context context) {
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        // Must run before getInstance on the next line, which reads the instance this call
        // creates.
        AppUpgradeManager.createInstance(context);
        AppUpgradeManager.getInstance().upgradeIfNeeded();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // Discards the instance that onCreate made.
        AppUpgradeManager.destroyInstance();
    }
}
