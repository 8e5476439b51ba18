/*
 * Keeps one process-wide connectivity broadcast receiver and a static list of observers. On each
 * connectivity change it checks availability once, then calls either connected or disconnected on
 * every observer registered at that moment.
 */
package com.tencent.wglogin.authsuite.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.wglogin.framework.common.ALog;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络连接变化，通知注册的NetChangeObserver
 */
public class NetStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetStateReceiver";

    /**
     * Shared by all instances and guarded by the class lock, which both the static synchronized
     * methods and onReceive take.
     */
    private static final List<NetChangeObserver> observers = new ArrayList<>();
    private static NetStateReceiver receiver;

    /**
     * 只注册一次，重复调用无效
     */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new NetStateReceiver();
        // Registered on the application context, so it is tied to the process rather than to the
        // caller's component.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = NetworkStateUtils.isNetworkAvailable(context);
        ALog.i(TAG, "network changed, available = " + available);
        List<NetChangeObserver> copy;
        synchronized (NetStateReceiver.class) {
            // Snapshot taken under the lock, so observers may register or remove themselves from
            // inside a callback, and callbacks run without holding the lock.
            copy = new ArrayList<>(observers);
        }
        for (NetChangeObserver observer : copy) {
            if (available) {
                observer.onNetConnected();
            } else {
                observer.onNetDisConnect();
            }
        }
    }
}
