package com.tencent.wglogin.wgaccess.service;

interface IWGASerializer {
    int getCommand(long serializerid);
    int getSubcmd(long serializerid);
    byte[] getRequestBody(long serializerid);
    void parseResponseData(long serializerid, in byte[] data);
    void onError(long serializerid, int errorCode, String msg);
    void onSuccess(long serializerid);
}
