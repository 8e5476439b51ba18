// Stand-in for the XG (TPNS) push SDK's operation callback (push is a device service that can't be had).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
