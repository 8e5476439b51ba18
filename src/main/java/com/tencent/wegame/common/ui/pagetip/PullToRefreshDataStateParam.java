/*
 * Carries the same values as DataStateParam plus a hasNext flag. PullToRefreshDataStateHelper
 * reads that flag to choose between pulling from both ends and pulling only from the start.
 */
package com.tencent.wegame.common.ui.pagetip;

import android.view.View;

public class PullToRefreshDataStateParam extends DataStateParam {

    private boolean hasNext;

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public PullToRefreshDataStateParam(boolean empty, int imageRes, String tip, View.OnClickListener onClickListener, boolean toggleToRight, boolean hasNext) {
        super(empty, imageRes, tip, onClickListener, toggleToRight);
        setHasNext(hasNext);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
