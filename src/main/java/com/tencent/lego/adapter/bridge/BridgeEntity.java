/*
 * Receives a message id and payload together with the sending entity.
 */
package com.tencent.lego.adapter.bridge;

// 经ItemBridge收发消息的一方
public interface BridgeEntity {
    void onBridge(BridgeEntity publisher, String msgId, Object msg);
}
