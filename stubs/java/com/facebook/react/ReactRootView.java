// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;

/** Shows which component it hosts and the bundles the bridge ran for it (no JS renders here). */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private boolean mIsRunning;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // Only registers with the manager: unlike React Native, it neither starts creating the
        // context when that has not begun nor rejects a second manager, so the caller must call
        // createReactContextInBackground.
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.attachRootView(this);
    }

    void runApplication() {
        ReactContext context = mReactInstanceManager.getCurrentReactContext();
        removeAllViews();
        TextView content = new TextView(getContext());
        content.setGravity(Gravity.CENTER);
        content.setText(mJSModuleName + "\n" + context.getCatalystInstance().getLoadedScripts());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIsRunning = true;
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
        }
        removeAllViews();
        mIsRunning = false;
    }

    public boolean isApplicationRunning() {
        return mIsRunning;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
