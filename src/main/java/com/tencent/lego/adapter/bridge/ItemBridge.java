/*
 * A message bus between list items. Subscribers register under a message id, and publish calls
 * each subscriber of that id in subscription order, passing along the publisher. A publisher that
 * also subscribed to the id receives its own message.
 */
package com.tencent.lego.adapter.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// item间的通信桥梁
public class ItemBridge {
    private Map<String, List<BridgeEntity>> mItems = new HashMap<>();

    public void subscribe(String msgId, BridgeEntity entity) {
        List<BridgeEntity> subscribers = mItems.get(msgId);
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            mItems.put(msgId, subscribers);
        }
        // contains uses equals, so subscribing the same entity twice to one id delivers only once.
        if (! subscribers.contains(entity)) {
            subscribers.add(entity);
        }
    }

    public void publish(BridgeEntity publisher, String msgId, Object msg) {
        List<BridgeEntity> subscribers = mItems.get(msgId);
        // Publishing an id with no subscribers does nothing.
        if (subscribers != null) {
            for (BridgeEntity bridgeEntity : subscribers) {
                bridgeEntity.onBridge(publisher, msgId, msg);
            }
        }
    }
}
