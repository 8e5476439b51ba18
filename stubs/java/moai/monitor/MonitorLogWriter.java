// Stand-in for the in-house "moai.monitor" frame-rate monitor (see FpsMonitor): where the monitor
// writes its findings.
package moai.monitor;

public class MonitorLogWriter {

    public interface LogWriterDelegate {
        void debug(String tag, String msg);

        void saveDropFrameInfo(String stack, String thread);
    }

    private static volatile LogWriterDelegate delegate;

    public static void setDelegate(LogWriterDelegate logWriterDelegate) {
        delegate = logWriterDelegate;
    }

    static LogWriterDelegate getDelegate() {
        return delegate;
    }
}
