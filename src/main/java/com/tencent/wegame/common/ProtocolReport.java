/*
 * Fans out the outcome of each protocol call to every registered reporter through one shared
 * instance. Reporters are keyed by their class, so there is at most one per class. Register,
 * unregister and the copy taken by each report all hold the instance lock. Callbacks run on that
 * copy outside the lock, so a reporter may register or unregister during a callback without
 * breaking the loop. Call order follows HashMap iteration, not registration order.
 */
package com.tencent.wegame.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ProtocolReport {

    public interface ProtocolReporter {
        void onReportSuccess(String cmd, String bid, long totalMs, long respSize, long reqSize);

        void onReportFailed(String cmd, String bid, int errCode, long totalMs);
    }

    /**
     * The holder is initialised on the first call to instance(), and JVM class initialisation
     * makes that single creation thread-safe.
     */
    private static class Instance {
        static ProtocolReport instance = new ProtocolReport();
    }

    public static ProtocolReport instance() {

        return Instance.instance;
    }

    private HashMap<Class<? extends ProtocolReporter>, ProtocolReporter> reporters = new HashMap<Class<? extends ProtocolReporter>, ProtocolReporter>();


    private ProtocolReport() {

    }

    public <T extends ProtocolReporter> void registerReporter(Class<T> reporter, T instance) {
        synchronized (this) {
            // A second registration for the same class is ignored and keeps the first instance.
            if (!reporters.containsKey(reporter)) {
                reporters.put(reporter, instance);
            }
        }
    }

    /**
     * Returns the removed reporter, or null when none was registered for that class.
     */
    public <T extends ProtocolReporter> T unRegisterReporter(Class<T> reportKey) {
        synchronized (this) {
            if (reporters.containsKey(reportKey)) {
                // The cast holds because registerReporter only stores an instance of type T under
                // Class<T>.
                return (T) reporters.remove(reportKey);
            }
        }
        return null;
    }

    public void reportSuccess(String cmd,
                              String bid,
                              long totalMs,
                              long respSize,
                              long reqSize) {

        Collection<ProtocolReporter> result = null;
        synchronized (this) {
            result = new ArrayList<ProtocolReporter>(reporters.values());
        }

        if (result != null) {
            Iterator<ProtocolReporter> iterator = result.iterator();
            while (iterator.hasNext()) {
                // An exception from one reporter reaches the caller and skips the reporters after
                // it in the copy.
                iterator.next().onReportSuccess(cmd, bid, totalMs, respSize, reqSize);
            }
        }
    }


    public void reportFailed(String cmd,
                             String bid,
                             int errCode,
                             long totalMs) {
        Collection<ProtocolReporter> reportResult = null;
        synchronized (this) {
            reportResult = new ArrayList<ProtocolReporter>(reporters.values());
        }

        if (reportResult != null) {
            Iterator<ProtocolReporter> iterator = reportResult.iterator();
            while (iterator.hasNext()) {
                iterator.next().onReportFailed(cmd, bid, errCode, totalMs);
            }
        }
    }

}
