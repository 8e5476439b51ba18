// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// the request methods.
package com.qihoo360.replugin.sdk.net;

public class Request {
    public interface Method {
        int GET = 0;
    }
}
