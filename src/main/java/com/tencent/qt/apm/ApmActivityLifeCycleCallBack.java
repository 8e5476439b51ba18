/*
 * Tracks activity lifecycle events for the whole app through one process-wide singleton registered
 * with the Application, and passes each event, keyed by the activity's simple class name, to
 * registered inner listeners. A counter of started-but-not-stopped activities turns lifecycle
 * events into foreground and background transitions for app-state listeners. The first start
 * reports foreground, and the stop that ends the last started activity reports background. On
 * start it also records a current activity name, which getActivityName returns. On resume it
 * queues a one-shot idle handler that reports the activity to the launch monitor.
 */
package com.tencent.qt.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.tencent.qt.apm.monitor.ApmActivityLaunchMonitor;
import com.tencent.qt.apm.strategy.ApmBetaConfig;

import java.util.ArrayList;

public class ApmActivityLifeCycleCallBack implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ApmActivityLifeCycleCallBack.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * reference to a partly constructed instance.
     */
    private static volatile ApmActivityLifeCycleCallBack instance = null;

    /**
     * Number of activities started and not yet stopped, where 0 means the app is in the
     * background. Example: A starts (0 to 1, foreground), B starts (1 to 2), A stops (2 to 1), B
     * stops (at 1, so background, then 0).
     */
    private int count = 0;

    /**
     * Both listener lists are guarded by synchronizing on the list object itself. Dispatch
     * iterates a snapshot array rather than the live list.
     */
    private ArrayList<AppStateCallbacks> mAppStateCallbacks = new ArrayList<>();
    private ArrayList<ActivityLifecycleCallbackInner> mActivityLifecycleCallbacks = new ArrayList<>();

    /**
     * Name recorded by the most recent onActivityStarted, possibly suffixed with the entry
     * parameter. It stays empty until the first start.
     */
    private String activityName = "";

    private ApmActivityLifeCycleCallBack() {
    }

    /**
     * Lazily creates the singleton. The outer null check skips locking once the instance exists,
     * and the inner check stops two racing threads from each creating one.
     */
    public static ApmActivityLifeCycleCallBack getInstance() {
        if (instance == null) {
            synchronized (ApmActivityLifeCycleCallBack.class) {
                if (instance == null) {
                    instance = new ApmActivityLifeCycleCallBack();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs on every activity creation, before inner listeners hear about it.
        ApmBetaConfig.getInstance().ensureUpdateConfig();
        dispatchActivityInnerOnCreate(simpleName(activity));
        log("onCreate == " + simpleName(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Tested before the increment, so only the 0 to 1 transition reports foreground. App-state
        // listeners are told before the inner start dispatch.
        if (count == 0) {
            //切到前台
            log("----------  切到前台  ----------");
            dispatchAppStateChanged(true);
        }
        count++;

        dispatchActivityInnerOnStart(simpleName(activity));

        String name = simpleName(activity);
        // This local shadows the field of the same name. The field is written only through
        // setActivityName below.
        String activityName = name;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // Android's Uri.getQueryParameter throws on opaque (non-hierarchical) URIs, so those
            // are skipped and the plain class name is kept.
            if (data != null && data.isHierarchical()) {
                String componentName = data.getQueryParameter("entry");
                if (componentName != null && !componentName.isEmpty()) {
                    // Example: MainActivity started with a query of entry=chat is recorded as
                    // MainActivity_chat. A missing or empty entry leaves just MainActivity.
                    activityName = activityName + '_' + componentName;
                }

                // Logged for every hierarchical data URI, including when the parameter is null.
                Log.i("<APM>__Activity", "componentName=" + componentName);
            }
        }

        setActivityName(activityName);

        log("onStart == " + simpleName(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        dispatchActivityInnerOnResume(simpleName(activity));

        // Final copy captured by the anonymous idle handler, which runs later.
        final String activityName = simpleName(activity);
        // The idle handler runs when this thread's message queue next has no due messages, so
        // messages already queued during the resume are handled first.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ApmActivityLaunchMonitor.getInstance().onActivityIdle(activityName);
                // Returning false removes the handler after one run, so each resume produces
                // exactly one idle report.
                return false;
            }
        });
        log("onResume == " + simpleName(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        dispatchActivityInnerOnPause(simpleName(activity));
        log("onPause == " + simpleName(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        dispatchActivityInnerOnStop(simpleName(activity));
        // Compared before the decrement: a value of 1 means this stop ends the last started
        // activity. Inner listeners get the stop before app-state listeners hear about the
        // background change.
        if (count == 1) {
            //切到后台
            log("----------  切到后台  ----------");
            dispatchAppStateChanged(false);
        }
        count--;

        log("onStop == " + simpleName(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        dispatchActivityInnerOnDestroy(simpleName(activity));
        log("onDestory == " + simpleName(activity));
    }

    private void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return this.activityName;
    }

    /**
     * Registering an object that is already present is ignored, so it never receives duplicate
     * callbacks.
     */
    public void registerAppStateCallbacks(AppStateCallbacks callback) {
        synchronized (mAppStateCallbacks) {
            if (mAppStateCallbacks.contains(callback)) {
                return;
            }
            mAppStateCallbacks.add(callback);
            log("registerAppStateCallbacks," + "callback=" + callback);
        }
    }

    /**
     * Removing a callback that was never registered leaves the list unchanged. It still logs.
     */
    public void unRegisterAppStateCallbacks(AppStateCallbacks callback) {
        synchronized (mAppStateCallbacks) {
            mAppStateCallbacks.remove(callback);
            log("unRegisterAppStateCallbacks, callback=" + callback);
        }
    }

    public void registerActivityLifecycleCallbackInner(ActivityLifecycleCallbackInner callback) {
        synchronized (mActivityLifecycleCallbacks) {
            if (mActivityLifecycleCallbacks.contains(callback)) {
                return;
            }
            mActivityLifecycleCallbacks.add(callback);
            log("registerActivityLifecycleCallbackInner," + "callback=" + callback);
        }
    }

    public void unRegisterActivityLifecycleCallbackInner(ActivityLifecycleCallbackInner callback) {
        synchronized (mActivityLifecycleCallbacks) {
            mActivityLifecycleCallbacks.remove(callback);
            log("unRegisterActivityLifecycleCallbackInner,callback=" + callback);
        }
    }

    /**
     * Returns a copy, or null when the list is empty. Callbacks then run outside the lock, and a
     * callback may register or unregister during dispatch without disturbing the loop.
     */
    private Object[] collectAppStateCallbacks() {
        synchronized (mAppStateCallbacks) {
            return mAppStateCallbacks.size() > 0 ? mAppStateCallbacks.toArray() : null;
        }
    }

    private Object[] collectActivityInnerCallbacks() {
        synchronized (mActivityLifecycleCallbacks) {
            return mActivityLifecycleCallbacks.size() > 0 ? mActivityLifecycleCallbacks.toArray() : null;
        }
    }

    /**
     * Runs on whichever thread delivers the lifecycle event. A callback removed after the snapshot
     * was taken still receives this one event.
     */
    private void dispatchAppStateChanged(boolean forground) {
        Object[] array = collectAppStateCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                AppStateCallbacks callback = (AppStateCallbacks) array[i];
                callback.onAppStateChanged(forground);
            }
        }
    }

    private void dispatchActivityInnerOnCreate(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (Object obj : array) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) obj;
                callback.onActivityCreated(activityName);
            }
        }
    }

    private void dispatchActivityInnerOnStart(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) array[i];
                callback.onActivityStarted(activityName);
            }
        }
    }

    private void dispatchActivityInnerOnResume(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) array[i];
                callback.onActivityResumed(activityName);
            }
        }
    }

    private void dispatchActivityInnerOnPause(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) array[i];
                callback.onActivityPaused(activityName);
            }
        }
    }

    private void dispatchActivityInnerOnStop(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) array[i];
                callback.onActivityStopped(activityName);
            }
        }
    }

    private void dispatchActivityInnerOnDestroy(String activityName) {
        Object[] array = collectActivityInnerCallbacks();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ActivityLifecycleCallbackInner callback = (ActivityLifecycleCallbackInner) array[i];
                callback.onActivityDestroyed(activityName);
            }
        }
    }

    /**
     * A null activity yields an empty string rather than throwing.
     */
    private static String simpleName(Activity activity) {
        return activity != null ? activity.getClass().getSimpleName() : "";
    }

    /**
     * Prints only while ApmBaseManger.LOG_DEBUG is true, in the form [TAG] -- message.
     */
    private static void log(String str) {
        if (ApmBaseManger.LOG_DEBUG) {
            Log.i("<APM>__", new StringBuilder().append('[').append(TAG).append("]").append(" -- ").append(str).toString());
        }
    }

    /**
     * Receives true on entering the foreground and false on entering the background.
     */
    public interface AppStateCallbacks {
        public void onAppStateChanged(boolean foreground);
    }

    /**
     * Listeners receive only the activity's simple class name, never the Activity itself.
     */
    public interface ActivityLifecycleCallbackInner {
        void onActivityCreated(String activityName);

        void onActivityStarted(String activityName);

        void onActivityResumed(String activityName);

        void onActivityPaused(String activityName);

        void onActivityStopped(String activityName);

        void onActivityDestroyed(String activityName);
    }
}
