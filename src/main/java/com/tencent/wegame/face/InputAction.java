/*
 * Callback pair for inserting typed content and for deleting backwards.
 */
package com.tencent.wegame.face;

public interface InputAction {

    int INPUT_TYPE_TEXT = 0;
    int INPUT_TYPE_SF = 1;
    int INPUT_TYPE_IMAGE = 2;

    void input(int type, Object extra);

    void escape();
}
