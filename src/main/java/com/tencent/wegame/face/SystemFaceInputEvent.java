/*
 * Event carrying an input type and its payload from the face grid to subscribers.
 */
package com.tencent.wegame.face;

public class SystemFaceInputEvent {
    public final int type;
    public final Object extra;

    public SystemFaceInputEvent(int type, Object extra) {
        this.type = type;
        this.extra = extra;
    }
}
