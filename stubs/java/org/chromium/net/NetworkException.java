/* Plain stand-in for Cronet (org.chromium.net, not served; a native network engine): requests are handed on to OkHttp. */
package org.chromium.net;

public class NetworkException extends CronetException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
