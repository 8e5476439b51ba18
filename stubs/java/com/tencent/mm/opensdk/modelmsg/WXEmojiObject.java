package com.tencent.mm.opensdk.modelmsg;

/** Stand-in for the WeChat open SDK (sign-in and share service): only the members the app calls. */
public class WXEmojiObject implements WXMediaMessage.IMediaObject {
    public byte[] emojiData;
    public String emojiPath;
}
