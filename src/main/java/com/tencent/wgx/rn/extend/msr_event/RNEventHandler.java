package com.tencent.wgx.rn.extend.msr_event;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

import net.mischneider.MSREventBridgeReceiverCallback;

/**
 * RN执行一组事件处理
 *
 */
public interface RNEventHandler {

    /**
     * 事件被处理返回true，没有处理则怎么false
     */
    boolean onHandleEvent(View view, String eventName, ReadableMap param);

    /**
     * 有回调的js消息处理-事件被处理返回true，没有处理则怎么false
     *
     * @param view 相关的View
     * @param paramMap 消息关联参数
     * @param receiverCallback 客户端响应消息回调，回传给js
     * @param eventName 消息事件名
     * @return true-已经处理掉，false当前handle不处理
     */
    boolean onHandleEventCallback(View view, String eventName, ReadableMap paramMap,
                                  MSREventBridgeReceiverCallback receiverCallback);
}
