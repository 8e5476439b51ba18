/*
 * Installed through ALog.setLogListener, which wraps it in a TLogImpl; each method takes a tag and
 * a message.
 */
package com.tencent.wglogin.framework.common;

/**
 * 接收登录SDK日志的监听者，由应用接入自己的日志系统
 */
public interface LogListener {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
