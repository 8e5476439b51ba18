package com.tencent.qt.apm;

/**
 * Empty implementations of every event. A subclass overrides just the events it needs and can be
 * registered with registerActivityLifecycleCallbackInner.
 */
public class ApmBaseActivityLifeCallBack implements ApmActivityLifeCycleCallBack.ActivityLifecycleCallbackInner {
    /**
     * When the activity is created
     */
    @Override
    public void onActivityCreated(String activityName) {
    }

    /**
     * When the activity becomes visible
     */
    @Override
    public void onActivityStarted(String activityName) {
    }

    /**
     * When the activity comes to the foreground
     */
    @Override
    public void onActivityResumed(String activityName) {
    }

    /**
     * When the activity leaves the foreground
     */
    @Override
    public void onActivityPaused(String activityName) {
    }

    /**
     * when the activity becomes invisible
     */
    @Override
    public void onActivityStopped(String activityName) {
    }

    /**
     * When the activity is destroyed
     */
    @Override
    public void onActivityDestroyed(String activityName) {
    }
}
