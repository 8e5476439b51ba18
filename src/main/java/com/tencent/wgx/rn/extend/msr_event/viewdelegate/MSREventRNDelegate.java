/*
 * RN page delegate that adds the JS event bridge on top of BaseRNDelegate. The root view it
 * creates forwards each JS event into handleEventFromJs or handleEventCallbackFromJs, which offer
 * it first to the optional custom handler and then to the CommonEventHandler. postEventToJs sends
 * native events back to JS through MSREventBridgeModule, but only after the JS bundle has loaded.
 * It also supplies loading and empty views inflated in initView, and the empty view restarts
 * loading when tapped.
 */
package com.tencent.wgx.rn.extend.msr_event.viewdelegate;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.wgx.rn.R;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.extend.msr_event.CommonEventHandler;
import com.tencent.wgx.rn.extend.msr_event.NativeAndJSEventListener;
import com.tencent.wgx.rn.extend.msr_event.RNEventHandler;
import com.tencent.wgx.rn.loader.RNResponse;
import com.tencent.wgx.rn.viewdelegate.BaseRNDelegate;

import net.mischneider.MSREventBridgeAwareReactRootView;
import net.mischneider.MSREventBridgeEventReceiver;
import net.mischneider.MSREventBridgeInstanceManagerProvider;
import net.mischneider.MSREventBridgeModule;
import net.mischneider.MSREventBridgeReceiverCallback;

/**
 * 继承自BaseRNDelegate,增加消息监听和发送消息相关功能
 */
public class MSREventRNDelegate extends BaseRNDelegate implements
        NativeAndJSEventListener,
        MSREventBridgeInstanceManagerProvider {

    // 通用的事件统一处理器
    private RNEventHandler mCommonEventHandler = new CommonEventHandler();
    // 特殊个性化的事件处理器
    private RNEventHandler mCustomEventHandler;

    /**
     * Both views are inflated in initView and stay null before it runs.
     */
    private View loadingView;
    private View emptyView;

    /**
     * Read on every incoming event, so it may be set or replaced at any time; null leaves only the
     * common handler.
     */
    public void setEventHandler(RNEventHandler handler) {
        mCustomEventHandler = handler;
    }

    public MSREventRNDelegate(LifecycleOwner lifecycleOwner, Context context, String module, String jsFileAssertPath, Bundle bundle) {
        super(lifecycleOwner, context, module, jsFileAssertPath, bundle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false: the view gets layout params from the root but is not added to it
        // here.
        loadingView = inflater.inflate(R.layout.rn_common_loading,(ViewGroup) getRootView(),false);
        emptyView = inflater.inflate(R.layout.rn_common_emptyview, (ViewGroup) getRootView(), false);
    }

    //<editor-fold desc="消息处理相关功能">
    @Override
    protected ReactRootView createReactRootView() {
        // The bridge-aware root view is what routes JS events into this delegate's handlers below.
        MSREventBridgeAwareReactRootView view = new MSREventBridgeAwareReactRootView(getContext());
        view.setEventBridgeEventReceiver(new MSREventBridgeEventReceiver() {
            @Override
            public void onEvent(String eventName, ReadableMap params) {
                handleEventFromJs(eventName, params);
            }

            @Override
            public void onEventCallback(String eventName, ReadableMap params, MSREventBridgeReceiverCallback callback) {
                handleEventCallbackFromJs(eventName, params, callback);
            }
        });
        return view;
    }

    @Override
    public ReactInstanceManager getEventBridgeReactInstanceManager() {
        // The event bridge looks up its instance manager through this provider; it answers with
        // the one held by the RNContextManager singleton.
        return RNContextManager.getInstance().getReactInstanceManager();
    }

    @Override
    public void postEventToJs(String eventName, Bundle eventParams) {
        // Events posted before the bundle loads are dropped, not queued.
        if(!isLoadJSBundleSuccess()){
            return;
        }
        // A null Bundle is sent on as null params.
        WritableMap params = null;
        if (eventParams != null) {
            params = Arguments.fromBundle(eventParams);
        }
        MSREventBridgeModule.emitEventForView(getReactRootView(), this, eventName, params);
    }

    /**
     * 处理来自js消息的流程，先交给自定义事件处理器，自定义处理器没有处理掉的再交给公共处理流程
     *
     * @param eventName 消息事件名
     * @param eventParams 消息关联参数
     */
    @Override
    public void handleEventFromJs(String eventName, ReadableMap eventParams) {
        // Short-circuit: the common handler runs only when no custom handler is set or it returns
        // false.
        if (mCustomEventHandler != null &&
                mCustomEventHandler.onHandleEvent(getRootView(), eventName, eventParams)) {
            return;
        }
        mCommonEventHandler.onHandleEvent(getRootView(), eventName, eventParams);
    }

    /**
     * 有回调的js消息处理，先交给自定义事件处理器，自定义处理器没有处理掉的再交给公共处理流程
     *
     * @param eventName 消息事件名
     * @param paramMap 消息关联参数
     * @param receiverCallback 客户端响应消息回调，回传给js
     */
    @Override
    public void handleEventCallbackFromJs(String eventName, ReadableMap paramMap,
                                          MSREventBridgeReceiverCallback receiverCallback) {
        // The common handler always returns false for callback events and never calls back, so an
        // event the custom handler does not take gets no answer on its callback.
        if (mCustomEventHandler != null &&
                mCustomEventHandler.onHandleEventCallback(getRootView(), eventName, paramMap, receiverCallback)) {
            return;
        }
        // 自定义处理器没处理，调用公共处理流程
        mCommonEventHandler.onHandleEventCallback(getRootView(), eventName, paramMap, receiverCallback);
    }
    //</editor-fold>

    @Override
    protected View getLoadingView() {
        return loadingView;
    }


    @Override
    protected View getEmptyView(RNResponse response) {
        // Only a TextView empty view gets the retry text and click listener; any other layout is
        // returned unchanged, and each call replaces the previous listener.
        if(emptyView instanceof TextView){
            TextView textView = (TextView) emptyView;
            textView.setText("加载失败,点击重新加载");
            emptyView.setOnClickListener((v)->{
               start();
            });
        }
        return emptyView;
    }
}
