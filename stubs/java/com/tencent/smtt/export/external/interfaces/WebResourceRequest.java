// Stand-in for the X5 (TBS) browser SDK (the maker's; a renderer): hands on to android.webkit, the system core X5 itself falls back to.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
