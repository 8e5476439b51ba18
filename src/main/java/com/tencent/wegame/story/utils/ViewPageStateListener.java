/*
 * Callbacks on a list ViewHolder: pause, resume with a page index and a second index, and a hide
 * call flagged by isPause.
 */
package com.tencent.wegame.story.utils;

import com.tencent.dslist.base.ViewHolder;

/**
 * viewPage滑动状态的监听者
 */
public interface ViewPageStateListener {
    void onPause(ViewHolder viewHolder);

    void onResume(ViewHolder viewHolder, int pageIndex, int mIndex);

    void hideDateString(ViewHolder viewHolder, boolean isPause);

}
