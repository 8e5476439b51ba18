/*
 * Sends every static log call to one shared LoggerInterface held in a volatile field, so a logger
 * installed on one thread is used by the next call on any other thread. setLogListener does not
 * call the listener directly. It wraps the listener in a new TLogImpl and swaps the field. ALogger
 * builds on the static methods: it fixes the tag and puts its owner in front of each message.
 */
package com.tencent.wglogin.framework.common;

/**
 * 登录SDK内部日志入口。未设置监听者时日志被丢弃
 */
public class ALog {

    public interface LoggerInterface {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Starts as a TLogImpl built without a listener, and setLogListener always stores a new
     * TLogImpl, so this field is never null.
     */
    private static volatile LoggerInterface logger = new TLogImpl();

    public static void setLogListener(LogListener listener) {
        logger = new TLogImpl(listener);
    }

    public static void v(String tag, String msg) {
        logger.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.e(tag, msg);
    }

    /**
     * 带固定tag的日志，内容前加上所属模块名
     */
    public static class ALogger {
        private final String tag;
        private final String owner;

        public ALogger(String tag, String owner) {
            this.tag = tag;
            this.owner = owner;
        }

        /**
         * For example, owner "Auth" and msg "ok" give "[Auth] ok"; a null owner or msg is printed
         * as "null".
         */
        private String format(String msg) {
            return "[" + owner + "] " + msg;
        }

        public void v(String msg) {
            ALog.v(tag, format(msg));
        }

        public void d(String msg) {
            ALog.d(tag, format(msg));
        }

        public void i(String msg) {
            ALog.i(tag, format(msg));
        }

        public void w(String msg) {
            ALog.w(tag, format(msg));
        }

        public void e(String msg) {
            ALog.e(tag, format(msg));
        }
    }
}
