/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp): the SDK-wide log settings. Lines that the
 * stand-in logs at or above the level go to the listener.
 */
package com.tencent.rtmp;

public class TXLiveBase {

    public interface ITXLiveBaseListener {
        void OnLog(int level, String tag, String msg);
    }

    private static boolean consoleEnabled;
    private static int logLevel = 3;
    private static ITXLiveBaseListener listener;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setListener(ITXLiveBaseListener l) {
        listener = l;
    }

    static void log(int level, String tag, String msg) {
        ITXLiveBaseListener l = listener;
        if (l != null && level >= logLevel) {
            l.OnLog(level, tag, msg);
        }
    }
}
