/*
 * Callback with one method, onRotate, that takes three float arguments.
 */
package com.tencent.imagewatcher;

interface OnRotateListener {
    void onRotate(float deg, float fx, float fy);
}
