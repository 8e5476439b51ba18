/* Plain stand-in for Cronet (org.chromium.net, not served; a native network engine): requests are handed on to OkHttp. */
package org.chromium.net;

public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onReadError(Exception exception);

    public abstract void onRewindSucceeded();

    public abstract void onRewindError(Exception exception);
}
