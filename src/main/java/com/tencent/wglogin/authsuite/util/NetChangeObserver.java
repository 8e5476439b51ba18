package com.tencent.wglogin.authsuite.util;

/**
 * 检测网络回调接口
 */
public interface NetChangeObserver {
    /**
     * 当前没有网络连接
     */
     void onNetDisConnect();
    /**
     * 网络连接
      */
    void onNetConnected();
}
