// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// told the answer of a request, on the main thread.
package com.qihoo360.replugin.sdk.net;

import android.os.Bundle;

public interface IResponseListener {
    void onSuccess(Object response);

    void onError(int code, int subCode, String message, Bundle extras);
}
