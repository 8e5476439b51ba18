/*
 * Holds one shared reporter that needs init with the Application before any upload; until then
 * every stack is dropped. Each upload posts the stack with a fixed type and the package name as
 * form fields, with no files, from a background thread.
 */
package com.tencent.qt.apm.report;

import android.app.Application;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.qt.apm.util.HttpPostHelper;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads the stacks of resources that were never closed, found by the close-guard monitor.
 */
public class ApmResCloseGuardReporter {
    private static final String LEAK_STACK_SAVE_URL = "https://crashlogs.example/t2.php";
    private static final ApmResCloseGuardReporter INSTANCE = new ApmResCloseGuardReporter();

    private Application application;

    public static ApmResCloseGuardReporter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void uploadLeakStack(final String stack) {
        // Null or empty stacks are never sent.
        if (application == null || stack == null || stack.isEmpty()) {
            return;
        }
        // The post runs on a non-UI thread so the network call does not block the UI thread.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "res_close_guard");
                params.put("package", application.getPackageName());
                params.put("stack", stack);
                HttpPostHelper.uploadFile(LEAK_STACK_SAVE_URL, params, new HashMap<String, File>());
            }
        });
    }
}
