package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK (sign-in and share service): only the members the app calls. */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;
}
