/*
 * Times how long an activity takes to go from finish to destroy, reports that time, and can sample
 * the main thread's stack while it waits. onFinish stores a wall-clock time for each message key
 * and, when stack saving is on, starts StackHelper sampling. onDestroy works out the gap and
 * reports it through ApmReportManager; when the gap is over two seconds it also passes the cost
 * and the gathered stacks to the registered callback. StackHelper's Timer waits a short delay and
 * then posts a sampling runnable to its own HandlerThread every period, up to MAX_RECORD_COUNT
 * samples. Settings live in static fields set by start or startDebug, and both hooks do nothing
 * until one of them turns shouldReport on.
 */
package com.tencent.qt.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.qt.apm.report.ApmReportManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * activity finish 耗时上报 和丢栈
 */

public class ApmActivityFinishMonitor {
    /**
     * Delay in milliseconds between a finish starting the timer and the first stack sample.
     */
    private static final int FIRST_RECORD_MOMENT = 100;

    private static volatile ApmActivityFinishMonitor instance = null;

    private ApmActivityFinishMonitor() {
    }

    public static ApmActivityFinishMonitor getInstance() {
        if (instance == null) {
            synchronized (ApmActivityFinishMonitor.class) {
                if (instance == null) {
                    instance = new ApmActivityFinishMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Keyed by the message passed to onFinish; a second onFinish with the same key overwrites the
     * earlier time.
     */
    private static Map<String, Long> startFinishMap = new HashMap<>();

    private static boolean shouldReport = false;
    /**
     * Cap on stack samples per finish; both the sampling runnable and SaveStackTask check it.
     */
    private static int MAX_RECORD_COUNT = 10;
    private static int recordStackPeriod = 500;//ms
    private static boolean shouldSaveStack = false;

    /**
     * Gets only slow finishes (gap over 2000 ms); while it is null, onDestroy still reports but
     * skips the stack step.
     */
    static ApmActivityFinishCallBack apmActivityFinishCallBack = null;

    public static void setActivityFinishCallback(ApmActivityFinishCallBack callback) {
        apmActivityFinishCallBack = callback;
    }

    /**
     * The flags are taken as given, but the period is accepted only above 80 ms and the count only
     * above 3, otherwise the old values stay; e.g. startDebug(true, true, 2, 50) turns both flags
     * on but keeps 10 samples every 500 ms.
     */
    public void startDebug(boolean shouldReport, boolean shouldSaveStack, int maxRecordCounts, int recordStackPeriod) {
        ApmActivityFinishMonitor.shouldReport = shouldReport;
        ApmActivityFinishMonitor.shouldSaveStack = shouldSaveStack;
        if (recordStackPeriod > 80) {
            ApmActivityFinishMonitor.recordStackPeriod = recordStackPeriod;
        }
        if (maxRecordCounts > 3) {
            MAX_RECORD_COUNT = maxRecordCounts;
        }
    }

    /**
     * Turns reporting on and leaves period and count at their current values.
     */
    public void start(boolean shouldSaveStack) {
        shouldReport = true;
        ApmActivityFinishMonitor.shouldSaveStack = shouldSaveStack;
    }

    /**
     * With stacks on, getStack(true) clears earlier samples and restarts the timer, so a second
     * finish before any destroy discards the first finish's samples.
     */
    public static void onFinish(String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        if (!shouldReport) {
            return;
        }
        long now = System.currentTimeMillis();
        startFinishMap.put(msg, now);
        if (shouldSaveStack) {
            StackHelper.getInstance().getStack(true);
        }
    }

    public static void onDestroy(String msg) {
        if (msg == null || msg.isEmpty()) {
            return;
        }
        if (!shouldReport) {
            return;
        }
        long now = System.currentTimeMillis();
        try {
            // If no onFinish time exists for msg, get returns null and unboxing throws; the catch
            // below swallows it and nothing is reported.
            long gap = now - startFinishMap.get(msg);
            // Negative gaps from wall-clock changes and gaps of two minutes or more are dropped.
            if (gap > 0 && gap < 120000) {
                // Milliseconds to seconds, e.g. 2500 ms becomes 2.5f.
                float costTime = (float) (gap * 1.0 / 1000);
                ApmReportManager.doReportActivityFinishTime(msg, costTime);
                if (gap > 2000) {
                    if (apmActivityFinishCallBack != null) {
                        String stackRes = "";
                        if (shouldSaveStack) {
                            // Stops the timer and returns the samples joined newest first; if
                            // stacks are off the callback gets an empty string.
                            stackRes = StackHelper.getInstance().getStack(false);
                        }
                        apmActivityFinishCallBack.onResult(msg, costTime, stackRes);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The Timer thread decides whether to sample and the HandlerThread takes the sample; both
     * guard stackList and recordStackCount with stackList's lock.
     */
    private static class StackHelper {

        private static volatile StackHelper sInstance;
        private HandlerThread saveStackThread = new HandlerThread("save");
        private final LinkedList<String> stackList = new LinkedList<>();
        private Handler saveStackHandler;

        private static int recordStackCount;

        private StackHelper() {
            saveStackThread.start();
            saveStackHandler = new Handler(saveStackThread.getLooper());
        }

        public static StackHelper getInstance() {
            if (sInstance == null) {
                synchronized (StackHelper.class) {
                    if (sInstance == null) {
                        sInstance = new StackHelper();
                    }
                }
            }
            return sInstance;
        }

        /**
         * With start true it resets the samples, restarts the timer and returns null; with false
         * it stops the timer and returns all samples joined.
         */
        public String getStack(boolean start) {
            if (start) {//get Stack By timer
                synchronized (stackList) {
                    recordStackCount = 0;
                    stackList.clear();
                }
                startTimerTask();
            } else {
                stopTimerTask();
                if (stackList != null) {
                    LinkedList<String> tempList;
                    synchronized (stackList) {
                        // Copies under the lock so the joining below does not block the sampler.
                        tempList = new LinkedList<>(stackList);
                    }
                    StringBuffer sb = new StringBuffer();
                    for (Object object : tempList) {
                        if (object instanceof String) {
                            sb.append((String) object);
                        }
                    }
                    return sb.toString();
                }
            }
            return null;
        }

        /**
         * Reads the main thread's stack from the sampling thread, one frame per line; returns null
         * if that read throws.
         */
        private String getStackSB() {
            StringBuffer stringBuffer = new StringBuffer();
            try {
                StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
                if (stackTraceElements != null && stackTraceElements.length > 0) {
                    for (StackTraceElement ele : stackTraceElements) {
                        stringBuffer.append(ele.toString() + "\n");
                    }
                }
                return stringBuffer.toString();
            } catch (Exception e) {
                try {
                    stringBuffer.setLength(0);
                } catch (Exception ee) {
                }
            }
            return null;
        }

        Timer timer = null;
        TimerTask task = null;

        /**
         * Cancels any running timer first so only one sampling timer exists; with the defaults,
         * samples come about 100, 600 and 1100 ms after the finish.
         */
        private void startTimerTask() {
            stopTimerTask();
            timer = new Timer();
            task = new SaveStackTask();
            timer.schedule(task, FIRST_RECORD_MOMENT, recordStackPeriod);
        }

        /**
         * Timer.cancel ends the timer thread; the task is also cancelled so it cannot run again.
         */
        private void stopTimerTask() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (task != null) {
                task.cancel();
                task = null;
            }
        }

        private Runnable recordStackRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (stackList) {
                    // Checked again here because runnables already posted can run after the cap is
                    // reached.
                    if (recordStackCount < MAX_RECORD_COUNT) {
                        String stack = getStackSB();
                        if (stack != null) {
                            String finalStr = "\n" +
                                    "++++++++++++++-" + new SimpleDateFormat("yyyy_MM_dd HH:mm:ss:SSS").format(new Date()) + "-++++++++++++++" +
                                    "\n";
                            // addFirst keeps the newest sample at the head, so the joined output
                            // starts with the latest stack, each one after a timestamp banner.
                            stackList.addFirst(finalStr + stack);
                            recordStackCount++;
                        }

                    }
                }
            }
        };

        class SaveStackTask extends TimerTask {
            @Override
            public void run() {
                synchronized (stackList) {
                    // At the cap the task cancels itself so the Timer stops running it; the Timer
                    // thread lives on until stopTimerTask.
                    if (recordStackCount >= MAX_RECORD_COUNT) {
                        cancel();
                        return;
                    }
                }
                saveStackHandler.post(recordStackRunnable);
            }
        }


    }

    /**
     * Called with the activity name, the cost in seconds and the joined stacks (empty when stack
     * saving is off).
     */
    public interface ApmActivityFinishCallBack {
        void onResult(String activityName, float cost, String stack);
    }
}
