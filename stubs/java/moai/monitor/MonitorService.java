// Stand-in for the in-house "moai.monitor" frame-rate monitor (see FpsMonitor): creates and stops
// monitors.
package moai.monitor;

import moai.monitor.fps.FpsArgs;

public class MonitorService {

    public static FpsMonitor getDropStackFpsMonitor(FpsArgs.Builder builder) {
        return new FpsMonitor(builder.build());
    }

    public static void stopMonitor(FpsMonitor monitor) {
        monitor.stop();
    }
}
