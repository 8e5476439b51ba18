package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK (sign-in and share service): only the members the app calls. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public String filePath;
}
