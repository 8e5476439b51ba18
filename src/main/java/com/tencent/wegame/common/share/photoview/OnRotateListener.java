package com.tencent.wegame.common.share.photoview;

/**
 * Receives a rotation in degrees around the focus point (focusX, focusY).
 */
interface OnRotateListener {
    /**
     * The origin rotate interface!
     * @param degrees the rotated degrees
     * @param focusX  focus X.
     * @param focusY  focus Y
     */
    void onRotate(float degrees, float focusX, float focusY);
}
