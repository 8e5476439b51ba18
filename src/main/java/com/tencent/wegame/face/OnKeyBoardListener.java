/*
 * Keyboard observer that can also close the face panel and soft keyboard together.
 */
package com.tencent.wegame.face;

import com.tencent.wegamex.components.keyboard.KeyboardObserverView;

public interface OnKeyBoardListener extends KeyboardObserverView.Observer {

    /**
     * 收起所有输入面板（表情面板与软键盘）
     */
    void onHideAllInputBoard();
}
