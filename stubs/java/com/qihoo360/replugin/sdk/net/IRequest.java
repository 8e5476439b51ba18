// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// sends a request to the plug-in server.
package com.qihoo360.replugin.sdk.net;

import java.util.Map;

public interface IRequest {
    void sendRequest(int method, String url, Map<String, String> params, IResponseListener listener);
}
