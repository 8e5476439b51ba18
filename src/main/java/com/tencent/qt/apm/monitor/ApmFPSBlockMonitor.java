/*
 * Runs a frame-drop monitor from the moai.monitor library and batches the stacks it reports for
 * saving and upload. start needs the app and channel ids set beforehand; it builds the monitor
 * from the app context and installs a log-writer delegate whose saveDropFrameInfo passes each
 * stack to StackUpload. StackUpload gathers stacks in groups and hands each full group as a copy
 * to its HandlerThread. There StackSaveRunnable joins the stacks, saves them through StackManager
 * and triggers the upload. Once the batch count passes maxReportCount the monitor stops itself.
 */
package com.tencent.qt.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qt.apm.ApmManager;
import com.tencent.qt.apm.util.StackManager;

import java.util.LinkedList;

import moai.monitor.FpsMonitor;
import moai.monitor.MonitorLogWriter;
import moai.monitor.MonitorService;
import moai.monitor.fps.FpsArgs;

/**
 * 卡顿帧率监控
 */

public class ApmFPSBlockMonitor {

    private static volatile ApmFPSBlockMonitor instance = null;

    private ApmFPSBlockMonitor() {
    }

    public static ApmFPSBlockMonitor getInstance() {
        if (instance == null) {
            synchronized (ApmFPSMonitor.class) {
                if (instance == null) {
                    instance = new ApmFPSBlockMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * start requires both ids; they are stored only when both are non-null and non-empty.
     */
    private static String appIdOfWX;
    private static String channelIdOfWX;
    private boolean isStarted = false;

    public void setAppIdAndChannelIdWX(String appId, String channelId) {
        if (appId == null || channelId == null || appId.isEmpty() || channelId.isEmpty()) {
            return;
        }
        appIdOfWX = appId;
        channelIdOfWX = channelId;
    }

    private FpsMonitor fpsMonitor = null;
    /**
     * Counts posted batches for the process; start and stop leave it unchanged.
     */
    private static int maxReportCount = 100;
    private static int curReportCount = 0;

    /**
     * A maxCount of 0 or less keeps the current cap (100 by default).
     */
    public void start(int maxCount) {
        if (isStarted) {
            return;
        }
        // Without ids, start returns and isStarted stays false, so a later call can succeed after
        // setAppIdAndChannelIdWX.
        if (appIdOfWX == null || channelIdOfWX == null) {
            return;
        }
        isStarted = true;
        if (maxCount > 0) {
            maxReportCount = maxCount;
        }

        FpsArgs.Builder builder = new FpsArgs.Builder(ApmManager.getInstance().getContext());
        fpsMonitor = MonitorService.getDropStackFpsMonitor(builder);
        fpsMonitor.start();
        MonitorLogWriter.setDelegate(new MonitorLogWriter.LogWriterDelegate() {
            @Override
            public void debug(String tag, String msg) {

            }

            @Override
            public void saveDropFrameInfo(String stack, String thread) {
                if (stack == null || stack.isEmpty()) {
                    return;
                }
                StackUpload.getInstance().getStackSB(stack);
            }
        });
    }

    public void stop() {
        if (!isStarted) {
            return;
        }
        // isStarted is cleared only when a monitor was built.
        if (fpsMonitor != null) {
            MonitorService.stopMonitor(fpsMonitor);
            isStarted = false;
        }

    }

    private static class StackUpload {
        private static volatile StackUpload sInstance;
        private HandlerThread uploadStackThread = new HandlerThread("fpsUpload");
        private final LinkedList<String> stackList = new LinkedList<>();
        private Handler uploadStackHandler;

        private static int recordStackCount;
        private static int hasSaveStackCount;

        private StackUpload() {
            uploadStackThread.start();
            uploadStackHandler = new Handler(uploadStackThread.getLooper());
        }

        public static StackUpload getInstance() {
            if (sInstance == null) {
                synchronized (StackUpload.class) {
                    if (sInstance == null) {
                        sInstance = new StackUpload();
                    }
                }
            }
            return sInstance;
        }

        /**
         * Trace: the first 8 stacks raise the count to 8; on the 9th call 8 > 7, so those 8 are
         * posted as one batch, the list is cleared, and the 9th stack starts the next batch.
         */
        private void getStackSB(String singleStack) {
            if (singleStack == null) {
                return;
            }
            if (recordStackCount > 7) {
                recordStackCount = 0;
                if (stackList != null && !stackList.isEmpty()) {
                    // The copy goes to the handler so the clear below does not empty the posted
                    // batch.
                    LinkedList<String> uploadList = new LinkedList<>(stackList);
                    uploadStackHandler.post(new StackSaveRunnable(uploadList));
                    curReportCount++;
                    // E.g. with a cap of 100, the 101st batch is posted and then stop is called.
                    if (curReportCount > maxReportCount) {
                        ApmFPSBlockMonitor.getInstance().stop();
                    }
                }
                stackList.clear();
            }
            stackList.add(singleStack);
            recordStackCount++;
        }


    }

    /**
     * Runs on the fpsUpload thread: joins the stacks with no separator, saves them, then uploads;
     * any exception drops the batch.
     */
    private static class StackSaveRunnable implements Runnable {

        LinkedList linkedList;

        public StackSaveRunnable(LinkedList list) {
            linkedList = list;
        }

        @Override
        public void run() {
            StringBuffer sb = new StringBuffer();
            try {
                for (Object object : linkedList) {
                    if (object instanceof String) {
                        sb.append((String) object);
                    }
                }
                StackManager.saveStack(sb.toString());
                StackManager.uploadStackForFPSBlockMonitor();
            } catch (Exception e) {
                try {
                    sb.setLength(0);
                } catch (Exception ee) {

                }
            }
        }
    }

    private static final String TAG = "ApmFPSBlockMonitor";

}
