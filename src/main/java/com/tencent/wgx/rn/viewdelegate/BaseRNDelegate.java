/*
 * Hosts one React Native component inside a FrameLayout and drives its load. start shows the
 * loading view and fetches and applies the module's JS bundle through the shared RNContextManager,
 * skipping the fetch when the JS debugger is on. It then starts the ReactRootView and shows either
 * that view or the subclass's empty view. The result code goes to the caller's Consumer, which is
 * kept after a failure so the no-argument start can retry with it. With a LifecycleOwner, its
 * destroy event releases the delegate, and after the first start its resume, pause and destroy
 * events reach the shared ReactInstanceManager.
 */
package com.tencent.wgx.rn.viewdelegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.tencent.common.log.TLog;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.RNDebugUtil;
import com.tencent.wgx.rn.loader.RNResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import javax.annotation.Nonnull;

public abstract class BaseRNDelegate implements RNDelegate {
    private LifecycleOwner owner;
    private Context mContext;
    private FrameLayout mWrapperView;
    private ReactRootView mReactRootView;
    private String mComponentName;
    private String mModuleName;
    private Bundle mLaunchOptions;
    private Consumer<Integer> mOnComplete;
    /**
     * True from start until the load result is handled, so start calls made while a load is in
     * flight are ignored.
     */
    private boolean mIsOnQuery;
    private boolean mIsRelease; // 若为true，则不可使用
    /**
     * Set once a successful result has been shown; onBackPressed forwards to React only after
     * that.
     */
    private boolean mLoadJSBundleSuccess;

    // 为true时，等待RN容器初始化完成后再加载bundle
    private boolean waitLoadBeforeRNInited;

    public boolean isLoadJSBundleSuccess() {
        return mLoadJSBundleSuccess;
    }

    public void setWaitLoadBeforeRNInited(boolean waitLoadBeforeRNInited) {
        this.waitLoadBeforeRNInited = waitLoadBeforeRNInited;
    }

    /**
     * Views are built here, after the fields above are assigned; owner may be null, and then no
     * lifecycle hook releases the delegate, so stop must be called directly.
     */
    public BaseRNDelegate(LifecycleOwner owner, Context context, String componentName, String moduleName, Bundle launchOptions) {
        this.owner = owner;
        mContext = context;
        mComponentName = componentName;
        mModuleName = moduleName;
        mLaunchOptions = launchOptions;
        initView(context);
        if (owner != null) {
            owner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    stop();
                }
            });
        }
    }

    protected void initView(Context context) {
        mWrapperView = new FrameLayout(context);
        mReactRootView = createReactRootView();
        // 添加调试项
        if (RNContextManager.getInstance().isJsDebuggerEnabled()) {
            // The cast requires the context to be an Activity whenever the JS debugger is enabled.
            RNDebugUtil.addShowOptionMenuBtn((Activity) context, RNContextManager.getInstance().getReactInstanceManager());
        }
    }

    /**
     * Overridable factory; the default builds the root view from the constructor's context.
     */
    protected ReactRootView createReactRootView() {
        return new ReactRootView(mContext);
    }

    @Override
    public View getRootView() {
        return mWrapperView;
    }

    @Override
    public void start(Consumer<Integer> onComplete) {
        if (mIsRelease) {
            return;
        }
        if (mIsOnQuery) {
            return;
        }
        // Cleared only in excuteJSLoadFinished, so further start calls are ignored until a result
        // is handled.
        mIsOnQuery = true;
        mOnComplete = onComplete;
        //show loading...
        mWrapperView.removeAllViews();
        mWrapperView.addView(getLoadingView());
        // In debug mode no bundle is fetched: the app starts at once and the result is reported
        // with a response built with code 0 and no payload.
        if (RNContextManager.getInstance().isJsDebuggerEnabled()) {
            //debug环境下, 直接启动RN, 由JS FRAMEWORK 拉取完整的BUNDLE
            startReactApplication();
            excuteJSLoadFinished(new RNResponse(0, null));
        } else {
            // The subscription is tracked so release can dispose it; errors become a response with
            // code -1, and the empty subscriber handlers keep the stream from raising an unhandled
            // error.
            addDisposable(getJSBundleTask().doOnNext(response -> {
                //启动
                if (response.isSuccess()) {
                    startReactApplication();
                }
                //回调业务方
                excuteJSLoadFinished(response);
            }).doOnError(throwable -> excuteJSLoadFinished(new RNResponse(-1, null))).subscribe(r -> { }, throwable -> { }));
        }
    }

    // 使用上次保存的回调重新启动
    protected final void start() {
        // After a success the saved callback has been cleared, so a restart then reports to no
        // callback.
        start(mOnComplete);
    }

    @Nonnull
    private Observable<RNResponse> getJSBundleTask() {
        if (waitLoadBeforeRNInited) {
            return RNContextManager.getInstance().getAndApplyJSBundleAfterInited(mModuleName);
        } else {
            return RNContextManager.getInstance().getAndApplyJSBundle(mModuleName);
        }
    }

    @Override
    public void stop() {
        release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach React only when the context is an Activity; otherwise they are dropped.
        if (mContext instanceof Activity) {
            RNContextManager.getInstance().getReactInstanceManager().onActivityResult((Activity) mContext, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Before a bundle has loaded successfully this returns false so the host handles back
        // itself; afterwards React handles it and true is returned.
        if (!mLoadJSBundleSuccess) {
            return false;
        }
        RNContextManager.getInstance().getReactInstanceManager().onBackPressed();
        return true;
    }

    private void release() {
        // Set first so that a bundle result arriving later, or any later start, returns early.
        mIsRelease = true;
        // Unmounts the component, then drops the callback and subscriptions; the delegate cannot
        // be started again.
        mReactRootView.unmountReactApplication();
        mOnComplete = null;
        releaseCompositeDisposable();
    }

    private void startReactApplication() {
        if (mIsRelease) {
            return;
        }
        // Forwards the owner's resume, pause and destroy to the shared ReactInstanceManager, with
        // mContext cast to Activity. Registered only on the first start.
        if (owner != null && mReactRootView.getReactInstanceManager() == null) {
            owner.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    onHostResume();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    onHostPause();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    onHostDestroy();
                }
            });
        }
        // A root view that already has an instance manager has been started, so calling start
        // again after a success does not start the app twice.
        if (mReactRootView.getReactInstanceManager() == null) {
            mReactRootView.startReactApplication(RNContextManager.getInstance().getReactInstanceManager(), mComponentName, mLaunchOptions);
        }
    }

    private void excuteJSLoadFinished(RNResponse result) {
        if (mIsRelease) {
            return;
        }
        // Cleared before notifying so the callback itself may call start again to retry.
        mIsOnQuery = false;
        // The view is updated before the callback runs, so the callback sees the root view or the
        // empty view already in place.
        onJSLoadFinished(result);
        if (mOnComplete != null) {
            try {
                // Exceptions from the callback are logged and swallowed so they cannot break the
                // load flow.
                mOnComplete.accept(result.getCode());
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
            // Only a success clears the callback; after a failure it stays for a retry through
            // start().
            if (result.isSuccess()) {
                mOnComplete = null;
            }
        }
    }

    /**
     * 不要随意重载此方法，一般使用默认实现。
     *
     * @param result 加载结果
     */
    protected void onJSLoadFinished(RNResponse result) {
        updateReactContentView(result);
    }

    /**
     * Replaces the loading view: on success the root view is added and the success flag set; on
     * failure the subclass's empty view is added, or nothing if it returns null, leaving the
     * wrapper blank.
     */
    protected void updateReactContentView(RNResponse result) {
        mWrapperView.removeAllViews();
        if (result.isSuccess()) {
            mLoadJSBundleSuccess = true;
            mWrapperView.addView(mReactRootView);
        } else {
            View view = getEmptyView(result);
            if (view != null) {
                mWrapperView.addView(view);
            }
        }
    }

    public ReactRootView getReactRootView() {
        return mReactRootView;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isRelease() {
        return mIsRelease;
    }

    private void onHostResume() {
        // These host calls require mContext to be an Activity; the back-button handler is passed
        // only when the context implements DefaultHardwareBackBtnHandler.
        RNContextManager.getInstance().getReactInstanceManager().onHostResume((Activity) mContext, (mContext instanceof DefaultHardwareBackBtnHandler) ? (DefaultHardwareBackBtnHandler) mContext : null);
    }

    private void onHostPause() {
        RNContextManager.getInstance().getReactInstanceManager().onHostPause((Activity) mContext);
    }

    private void onHostDestroy() {
        RNContextManager.getInstance().getReactInstanceManager().onHostDestroy((Activity) mContext);
    }

    private CompositeDisposable compositeDisposable;

    /**
     * Null disposables are ignored; the composite is created on first use.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void releaseCompositeDisposable() {
        if (compositeDisposable != null && compositeDisposable.size() > 0) {
            compositeDisposable.dispose();
        }
    }

    /**
     * react启动后加载失败显示的页面
     *
     * @param result 加载结果
     * @return 填充到RN容器中的view
     */
    protected abstract View getEmptyView(RNResponse result);

    /**
     * react启动前显示的页面
     *
     * @return 填充到RN容器中的view
     */
    protected abstract View getLoadingView();

}
