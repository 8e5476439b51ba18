/*
 * Adapts ALog.LoggerInterface calls to a LogListener: each of the five level methods swaps a null
 * message for an empty string and passes tag and message to the listener method of the same level.
 * The listener is fixed at construction; the no-argument constructor leaves it null, so every call
 * is then dropped.
 */
package com.tencent.wglogin.framework.common;

public class TLogImpl implements ALog.LoggerInterface {

    /**
     * May be null; each level method checks it before forwarding, so a null listener silences
     * logging rather than throwing.
     */
    private LogListener mLogListener;

    public TLogImpl() {
        this(null);
    }

    public TLogImpl(LogListener logListener) {
        mLogListener = logListener;
    }

    @Override
    public void v(String tag, String msg) {
        // The listener therefore never gets a null message, while a null tag is passed on
        // unchanged.
        if (msg == null) {
            msg = "";
        }

        if (mLogListener != null) {
            mLogListener.v(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }

        if (mLogListener != null) {
            mLogListener.d(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }

        if (mLogListener != null) {
            mLogListener.i(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }

        if (mLogListener != null) {
            mLogListener.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (msg == null) {
            msg = "";
        }

        if (mLogListener != null) {
            mLogListener.e(tag, msg);
        }
    }

    private static class LogMessage {

        public enum LogLevel {
            VERBOSE,
            DEBUG,
            INFO,
            WARN,
            ERROR,
        }

        LogLevel level;
        String tag;
        String message;

        public LogMessage(LogLevel level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }

        public LogLevel getLevel() {
            return level;
        }

        public String getTag() {
            return tag;
        }

        public String getMessage() {
            return message;
        }
    }
}
