package com.tencent.wglogin.wgaccess.service;

interface IMessageReceiver {
    String getInditify();
    int getkey();
    int[] businessTypes();
    void onReceivePushMessage(int cmd, int subCmd, in byte[] data);
}
