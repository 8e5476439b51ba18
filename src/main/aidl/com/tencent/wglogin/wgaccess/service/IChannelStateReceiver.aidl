package com.tencent.wglogin.wgaccess.service;

interface IChannelStateReceiver {
    void onStateMessage(int statusCode);
}
