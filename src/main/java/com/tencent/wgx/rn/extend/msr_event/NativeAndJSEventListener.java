package com.tencent.wgx.rn.extend.msr_event;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;

import net.mischneider.MSREventBridgeReceiverCallback;

/**
 * RN事件监听器-定义js和native交互的公共接口
 */
public interface NativeAndJSEventListener {

    /**
     * js到原生消息处理
     */
    void handleEventFromJs(String eventName, ReadableMap params);

    /**
     * js到原生消息处理-带回调
     */
    void handleEventCallbackFromJs(String eventName, ReadableMap params, MSREventBridgeReceiverCallback callback);

    /**
     * 原生发消息到js
     */
    void postEventToJs(String eventName, Bundle params);

}
