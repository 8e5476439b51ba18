// Stand-in for the in-house "moai.monitor" frame-rate monitor, which no registry serves: watches
// the main thread's frames and, when a frame comes later than the threshold, hands the main
// thread's stack to the log writer.
package moai.monitor;

import android.os.Looper;
import android.view.Choreographer;

import moai.monitor.fps.FpsArgs;

public class FpsMonitor implements Choreographer.FrameCallback {

    private final FpsArgs args;
    private volatile boolean running;
    private long lastFrameNanos;

    FpsMonitor(FpsArgs args) {
        this.args = args;
    }

    public void start() {
        if (running || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        running = true;
        lastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameNanos != 0 && (frameTimeNanos - lastFrameNanos) / 1000000 > args.dropThresholdMs) {
            MonitorLogWriter.LogWriterDelegate delegate = MonitorLogWriter.getDelegate();
            if (delegate != null) {
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                    stack.append(element).append('\n');
                }
                delegate.saveDropFrameInfo(stack.toString(), "main");
            }
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
