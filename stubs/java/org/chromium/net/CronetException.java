/*
 * Stand-in for Cronet (org.chromium.net), the native network engine that no registry serves: a
 * plain replacement that hands each request on to OkHttp (see CronetEngine).
 */
package org.chromium.net;

import java.io.IOException;

public class CronetException extends IOException {
    protected CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
