/*
 * Event telling subscribers whether the face panel was just shown or hidden.
 */
package com.tencent.wegame.face;

public class FaceKeyboardEvent {
    public boolean isShown;

    public FaceKeyboardEvent(boolean isShown) {
        this.isShown = isShown;
    }
}
