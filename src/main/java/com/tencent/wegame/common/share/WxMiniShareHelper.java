package com.tencent.wegame.common.share;

import android.net.Uri;
import android.text.TextUtils;

public class WxMiniShareHelper {
    private static String WXMINIID = "YOUR_WX_MINI_ID";//微信分配的小程序ID

    public static String getWxMiniID() {
        return WXMINIID;
    }

    /**
     * The share-source params are appended before encoding, so the whole string travels as one
     * targetherf value. For example, "a?b=1" becomes "a%3Fb%3D1%26fromwhere%3D...". The title is
     * appended only when non-empty, with just the characters that break the query (&, =, # and
     * space) encoded, so other text reaches the mini program as before.
     */
    public static String getMiniUrl(String targetherf, String title) {
        StringBuilder builder = new StringBuilder();
        builder.append("pages/detail/detail?targetherf=");
        targetherf+="&fromwhere=miniprogram&sharefrom=androidapp";
        builder.append(Uri.encode(targetherf));

        if (!TextUtils.isEmpty(title))
            builder.append("&title="+title.replace("&", "%26").replace("=", "%3D").replace("#", "%23").replace(" ", "%20"));
        return builder.toString();
    }

}
