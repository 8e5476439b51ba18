package com.sina.weibo.sdk.api;

/** Stand-in for the Sina Weibo SDK 4.x (sign-in and share service): only the members the app calls. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject = new MultiImageObject();
}
