package com.tencent.wglogin.wgaccess.service;

import com.tencent.wglogin.wgaccess.service.IChannelStateReceiver;
import com.tencent.wglogin.wgaccess.service.IMessageReceiver;
import com.tencent.wglogin.wgaccess.service.IWGASerializer;

interface IWGAccessService {
    int init(boolean isDebug);
    void registerStateReceiver(IChannelStateReceiver receiver);
    void unregisterStateReceiver(IChannelStateReceiver receiver);
    void open(String userId, String openId, int authType, String ticket, String sso, boolean newUser);
    void close();
    void closeAndClearAuth();
    void request(long serializerid, IWGASerializer serializer);
    void registerMessageReceiver(IMessageReceiver receiver);
    void unregisterMessageReceiver(IMessageReceiver receiver);
}
