// Stand-in for the X5 (TBS) browser SDK (the maker's; a renderer): hands on to android.webkit, the system core X5 itself falls back to.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
