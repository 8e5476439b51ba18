// Stand-in for the XG (TPNS) push SDK: the notification a user tapped, with its custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
