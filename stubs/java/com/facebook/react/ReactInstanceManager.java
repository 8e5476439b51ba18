// Stand-in for React Native 0.57 (a JS engine and renderer, not run here): the members the app calls.
package com.facebook.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.debug.interfaces.DeveloperSettings;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the context: the packages' native modules and view managers on one bridge, and runs the
 * initial bundle; the root views attached to it show their component once the context is up.
 */
public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final List<ReactPackage> mPackages;
    private final android.app.Application mApplication;
    private final JSBundleLoader mBundleLoader;
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final List<ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<ReactRootView> mAttachedRootViews = new CopyOnWriteArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final DevSupportManager mDevSupportManager;
    private volatile ReactContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private LifecycleState mLifecycleState;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        mPackages = new ArrayList<>(builder.mPackages);
        mApplication = builder.mApplication;
        mBundleLoader = builder.mJSBundleLoader;
        mExceptionHandler = builder.mNativeModuleCallExceptionHandler;
        mLifecycleState = builder.mInitialLifecycleState;
        mDevSupportManager = new DevSupportManager() {
            private boolean mEnabled = builder.mUseDeveloperSupport;

            @Override
            public void setDevSupportEnabled(boolean isDevSupportEnabled) {
                mEnabled = isDevSupportEnabled;
            }

            @Override
            public boolean getDevSupportEnabled() {
                return mEnabled;
            }

            private final DeveloperSettings mDevSettings = new DeveloperSettings() {
                private boolean mRemoteJSDebugEnabled;

                @Override
                public boolean isJSDevModeEnabled() {
                    return mEnabled;
                }

                @Override
                public void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled) {
                    mRemoteJSDebugEnabled = remoteJSDebugEnabled;
                }
            };

            @Override
            public DeveloperSettings getDevSettings() {
                return mDevSettings;
            }

            @Override
            public void showDevOptionsDialog() {
                // Offers only Reload, which rebuilds the context, where React Native's dev menu
                // lists more options.
                if (mEnabled && mCurrentActivity != null) {
                    new AlertDialog.Builder(mCurrentActivity)
                            .setItems(new String[]{"Reload"}, (dialog, which) -> recreateReactContextInBackground())
                            .show();
                }
            }
        };
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public void createReactContextInBackground() {
        // Repeated calls are allowed here and each one builds a new context; React Native asserts
        // that this is called only once, for the first context.
        mHasStartedCreatingInitialContext = true;
        recreateReactContextInBackground();
    }

    public void recreateReactContextInBackground() {
        // The context is built on the calling thread, and only setupReactContext is posted to the
        // main looper; React Native builds it on a background thread and may fetch the bundle from
        // the dev server, while here a null bundle loader means no script runs.
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        // UIManagerModule is the only core module registered, after all the packages' modules;
        // React Native first registers its own core modules package.
        modules.add(new UIManagerModule(reactContext, viewManagers));
        CatalystInstanceImpl catalystInstance = new CatalystInstanceImpl(modules, mExceptionHandler);
        reactContext.initializeWithInstance(catalystInstance);
        if (mBundleLoader != null) {
            mBundleLoader.loadScript(catalystInstance);
        }
        mUiHandler.post(() -> setupReactContext(reactContext, viewManagers));
    }

    private void setupReactContext(ReactContext reactContext, List<ViewManager> viewManagers) {
        ReactContext old = mCurrentReactContext;
        if (old != null) {
            old.getCatalystInstance().destroy();
        }
        mViewManagers.clear();
        mViewManagers.addAll(viewManagers);
        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
        for (ReactRootView rootView : mAttachedRootViews) {
            rootView.runApplication();
        }
        for (ReactInstanceEventListener listener : mListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    public void attachRootView(ReactRootView rootView) {
        mAttachedRootViews.add(rootView);
        if (mCurrentReactContext != null) {
            rootView.runApplication();
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // The activity argument is ignored here; React Native asserts that it is the current
        // activity.
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    /** No JS back handler runs here, so the press goes on to the host's default handling. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void showDevOptionsDialog() {
        mDevSupportManager.showDevOptionsDialog();
    }

    /** Tears the instance down: the context's catalyst instance is destroyed and no root view stays attached. */
    public void destroy() {
        // The lifecycle state, the current activity and the started flag keep their values,
        // whereas React Native resets them.
        ReactContext context = mCurrentReactContext;
        mCurrentReactContext = null;
        mAttachedRootViews.clear();
        mListeners.clear();
        if (context != null) {
            context.getCatalystInstance().destroy();
        }
    }
}
