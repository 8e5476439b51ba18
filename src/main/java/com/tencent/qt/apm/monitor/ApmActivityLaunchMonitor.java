/*
 * Measures activity display time as the uptime from creation to the moment the activity goes idle.
 * onActivityCreated stores a start time per name in a static map. onActivityIdle, or the
 * deprecated onWindowsFocusable, reads that time, turns the gap into seconds, sends it to
 * ApmReportManager, ApmBaseManger or both according to the flags, and removes the entry. start
 * registers the singleton for lifecycle and app-state callbacks once; later calls only turn on
 * more output modes. Going to the background clears every pending start, so a launch broken by
 * backgrounding is never measured.
 */
package com.tencent.qt.apm.monitor;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.qt.apm.ApmActivityLifeCycleCallBack;
import com.tencent.qt.apm.ApmBaseActivityLifeCallBack;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.report.ApmReportManager;

import java.util.HashMap;

public class ApmActivityLaunchMonitor extends ApmBaseActivityLifeCallBack implements ApmActivityLifeCycleCallBack.AppStateCallbacks {
    private static volatile ApmActivityLaunchMonitor instance = null;
    private static final String TAG = ApmActivityLaunchMonitor.class.getSimpleName();

    private ApmActivityLaunchMonitor() {

    }

    public static ApmActivityLaunchMonitor getInstance() {
        if (instance == null) {
            synchronized (ApmActivityLaunchMonitor.class) {
                if (instance == null) {
                    instance = new ApmActivityLaunchMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Flags are only ever set, never cleared here, so calling both startNative and startReport
     * enables both outputs.
     */
    public void startNative() {
        start(false, true);
    }

    public void startReport() {
        start(true, false);
    }

    private boolean isStarted = false;
    private boolean shouldReport = false;
    private boolean shouldPrintNative = false;


    private void start(boolean shouldReport, boolean shouldPrintNative) {
        if (shouldReport) {
            this.shouldReport = true;
        }
        if (shouldPrintNative) {
            this.shouldPrintNative = true;
        }
        // Guards against registering the callbacks twice.
        if (isStarted) {
            return;
        }
        isStarted = true;
        ApmActivityLifeCycleCallBack.getInstance().registerActivityLifecycleCallbackInner(getInstance());
        ApmActivityLifeCycleCallBack.getInstance().registerAppStateCallbacks(getInstance());
        log("start");
    }

    /**
     * Creation uptime per activity name, shared by all instances.
     */
    private static HashMap<String, Long> displayTimeRecordMap = new HashMap<>();

    @Override
    public void onActivityCreated(String name) {
        super.onActivityCreated(name);
        // uptimeMillis is not affected by wall-clock changes.
        long now = SystemClock.uptimeMillis();
        // Empty names are not stored, so a later idle for them finds start 0 and measures nothing.
        if (name != null && name.length() > 0) {
            displayTimeRecordMap.put(name, now);
        }
        log(name + " onActivityCreated");
    }

    @Deprecated
    public void onWindowsFocusable(String name) {
        if (name == null || name.length() < 1) {
            return;
        }
        if (!isStarted) {
            return;
        }
        long end = SystemClock.uptimeMillis();
        long start = 0;
        // A missing entry leaves start at 0, which skips the measurement below.
        if (displayTimeRecordMap.get(name) != null) {
            start = displayTimeRecordMap.get(name);
        }
        String originalName = name;
        if (start > 0) {
            // E.g. created at 10000 ms and idle at 10850 ms gives 0.85 s.
            float displayTime = (end - start) / 1000.0f;
            if (displayTime > 0) {
                if (shouldReport) {
                    ApmReportManager.doReportDisplayTime(originalName, displayTime);
                }
                if (shouldPrintNative) {
                    ApmBaseManger.displayTime(originalName, displayTime);
                }
            }
            // Removed after measuring, so each creation is reported at most once.
            displayTimeRecordMap.remove(name);
            log(name + " Displayed__time==" + displayTime);
        }
    }

    public void onActivityIdle(String savedName) {
        if (savedName == null || savedName.length() < 1) {
            return;
        }
        if (!isStarted) {
            return;
        }
        long end = SystemClock.uptimeMillis();
        long start = 0;
        if (displayTimeRecordMap.get(savedName) != null) {
            start = displayTimeRecordMap.get(savedName);
        }
        if (start > 0) {
            float displayTime = (end - start) / 1000.0f;
            String originalName = savedName;
            if (displayTime > 0) {
                // Uses the name from the lifecycle callback when it starts with savedName (e.g.
                // savedName plus a suffix); otherwise savedName is kept.
                originalName = ApmActivityLifeCycleCallBack.getInstance().getActivityName();
                if (originalName != null && originalName.startsWith(savedName)) {
                } else {
                    originalName = savedName;
                }
                if (shouldReport) {
                    ApmReportManager.doReportDisplayTime(originalName, displayTime);
                }
                if (shouldPrintNative) {
                    ApmBaseManger.displayTime(originalName, displayTime);
                }
            }
            displayTimeRecordMap.remove(savedName);
            log(originalName + " Displayed__time==" + displayTime);
        }
    }

    @Override
    public void onAppStateChanged(boolean isForeground) {
        // Entries for launches still pending when the app goes to the background are dropped.
        if (!isForeground) {
            displayTimeRecordMap.clear();
        }
    }

    /**
     * Unregisters the callbacks but keeps the flags and the map, so a later start resumes with
     * both.
     */
    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        ApmActivityLifeCycleCallBack.getInstance().unRegisterActivityLifecycleCallbackInner(getInstance());
        ApmActivityLifeCycleCallBack.getInstance().unRegisterAppStateCallbacks(getInstance());
        log("stop");
    }

    private static void log(String msg) {
        if (ApmBaseManger.LOG_DEBUG) {
            Log.i("<APM>", "[" + TAG + "] -- " + msg);
        }
    }


}
