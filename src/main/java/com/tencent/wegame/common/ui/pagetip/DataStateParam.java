/*
 * Immutable bundle of one load result that DataStateHelper.updateDataState reads to choose a
 * state. isEmpty picks between a placeholder and content. errorCode 0 means success and -5 a
 * network failure. errormsg is the toast text, the listener is the retry action, and isToastTip
 * allows toasts when data is shown.
 */
package com.tencent.wegame.common.ui.pagetip;

import android.view.View;

public class DataStateParam {
    private final boolean isEmpty;
    private final int errorCode;
    private final String errormsg;
    private final View.OnClickListener onClickListener;
    private final boolean isToastTip;

    public DataStateParam(boolean isEmpty, int errorCode, String errormsg, View.OnClickListener onClickListener, boolean isToastTip) {
        this.isEmpty = isEmpty;
        this.errorCode = errorCode;
        this.errormsg = errormsg;
        this.onClickListener = onClickListener;
        this.isToastTip = isToastTip;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean isToastTip() {
        return isToastTip;
    }

    @Override
    public String toString() {
        // Lists every field except the listener, for logging.
        return "isEmpty:"+isEmpty + " errorCode:" + errorCode + " errormsg:" + errormsg + " isToastTip:" + isToastTip;
    }
}
