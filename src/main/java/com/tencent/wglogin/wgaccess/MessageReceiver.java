/*
 * Base for code that wants push messages of chosen business types. A subclass fixes the types in
 * its constructor, and attach registers them with a Channel. Each push then arrives through
 * onReceivePushMessage until detach removes the same registration.
 */
package com.tencent.wglogin.wgaccess;

import com.tencent.wglogin.connect.Channel;
import com.tencent.wglogin.connect.ChannelMessageReceiver;
import com.tencent.wglogin.connect.PushMessage;

public abstract class MessageReceiver {
    private int[] businessTypes;
    /**
     * A single adapter instance per receiver, so detach hands the channel the very object that
     * attach registered.
     */
    private ChannelMessageReceiver innerReceiver = new ChannelMessageReceiver() {
        @Override
        public void onPushMessage(PushMessage pushMessage) {
            // serviceType is passed as 0 for every push delivered through this adapter.
            onReceivePushMessage(pushMessage.getBusinessType(), 0, pushMessage.getBody());
        }
    };

    /**
     * 业务支持的推送类型列表，初始化消息接收器时生效
     *
     * @return 期望接受的消息类型的列表
     */
    public int[] businessTypes() {
        return businessTypes;
    }

    /**
     * 构造方法，只有一个支持类型
     */
    public MessageReceiver(int businessType, int businessTypeBakcup) {
        businessTypes = new int[1];
        businessTypes[0] = businessType;
    }

    /**
     * 构造方法，可以容纳多个类型
     *
     * @param businessTypes, 此消息接收期望接收的数据类型
     */
    public MessageReceiver(int[] businessTypes) {
        // Copied so that later edits to the caller's array cannot change which types get
        // registered or unregistered.
        this.businessTypes = businessTypes.clone();
    }

    void attach(Channel channel) {
        channel.registerMessageReceiver(businessTypes, innerReceiver);
    }

    void detach(Channel channel) {
        channel.unregisterMessageReceiver(businessTypes, innerReceiver);
    }

    protected abstract void onReceivePushMessage(int businessType, int serviceType, byte[] body);
}
