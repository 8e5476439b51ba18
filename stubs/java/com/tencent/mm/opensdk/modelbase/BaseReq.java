package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK (sign-in and share service): only the members the app calls. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
