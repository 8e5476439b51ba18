/*
 * Replaces the platform CloseGuard reporter through reflection with a dynamic proxy, so that
 * reports of resources collected without being closed become stack-trace text. That text goes to
 * the local ResultCallback if one is set, otherwise to ApmResCloseGuardReporter. startDebug and
 * startReport each attempt the hook at most once, guarded by mIsTryHook, and stop restores the
 * saved reporter and turns CloseGuard off. The saved reporter lives in sOriginalReporter, which
 * tryHook fills and tryUnHook reads; the proxy handler forwards every call it does not consume to
 * that reporter.
 */
package com.tencent.qt.apm.monitor;

import android.app.Application;
import android.util.Log;

import com.tencent.qt.apm.report.ApmResCloseGuardReporter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class ApmResCloseGuardMonitor {

    private static final String TAG = "<APM>_CloseGuardMonitor";
    /**
     * Set to true after any hook attempt, even a failed one, so later start calls do not retry
     * until stop clears it.
     */
    private volatile boolean mIsTryHook;
    private static volatile ApmResCloseGuardMonitor instance;
    private ApmResCloseGuardMonitor.ResultCallback resultCallback;

    private ApmResCloseGuardMonitor() {
    }

    public static ApmResCloseGuardMonitor getInstance() {
        if (instance == null) {
            synchronized (ApmResCloseGuardMonitor.class) {
                if (instance == null) {
                    instance = new ApmResCloseGuardMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 本地打印打开IOCloseGuardMonitor的方法
     *
     * @param resultCallback 本地结果回调，为空时保留原回调
     */
    public void startDebug(ResultCallback resultCallback) {
        // A null argument keeps the earlier callback, and whether a callback is present decides
        // where IOCloseLeakDetector sends each report.
        if (null != resultCallback) {
            this.resultCallback = resultCallback;
        }
        if (!mIsTryHook) {
            if (!tryHook()) {
                logW("tryHook failed");
            }
            mIsTryHook = true;
        }
    }

    /**
     * 自动上报打开IOCloseGuardMonitor的方法
     *
     */
    public void startReport(Application application) {
        if (!mIsTryHook) {
            if (!tryHook()) {
                logW("tryHook failed");
            }
            mIsTryHook = true;
            // The reporter is initialised only when this call makes the first hook attempt; if
            // startDebug hooked first, this init is skipped.
            ApmResCloseGuardReporter.getInstance().init(application);
        }
    }

    /**
     * 关闭IOCloseGuardMonitor的方法
     */
    public void stop() {
        if (!tryUnHook()) {
            logW("tryUnHook failed");
        }
        // The flag is cleared even when unhooking failed, so the next start call hooks again.
        mIsTryHook = false;
    }

    private static volatile Object sOriginalReporter;

    private boolean tryHook() {
        try {
            Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
            Class<?> reporterClass = Class.forName("dalvik.system.CloseGuard$Reporter");
            Method getReporterMethod = closeGuardClass.getDeclaredMethod("getReporter");
            Method setReporterMethod = closeGuardClass.getDeclaredMethod("setReporter", reporterClass);
            Method setEnabledMethod = closeGuardClass.getDeclaredMethod("setEnabled", boolean.class);
            // The current reporter is saved before it is replaced, so tryUnHook can restore it and
            // the proxy can forward calls to it.
            sOriginalReporter = getReporterMethod.invoke(null);
            // 开启 CloseGuard
            setEnabledMethod.invoke(null, true);
            // CloseGuard is already enabled at this point, so returning false here leaves it
            // enabled with the original reporter still installed.
            ClassLoader loader = reporterClass.getClassLoader();
            if (loader == null) {
                return false;
            }
            setReporterMethod.invoke(null, Proxy.newProxyInstance(loader, new Class[]{reporterClass}, new IOCloseLeakDetector(sOriginalReporter)));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean tryUnHook() {
        try {
            Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
            Class<?> reporterClass = Class.forName("dalvik.system.CloseGuard$Reporter");
            Method setReporterMethod = closeGuardClass.getDeclaredMethod("setReporter", reporterClass);
            Method setEnabledMethod = closeGuardClass.getDeclaredMethod("setEnabled", boolean.class);
            // Puts back whatever tryHook saved in sOriginalReporter, then disables CloseGuard.
            setReporterMethod.invoke(null, sOriginalReporter);
            setEnabledMethod.invoke(null, false);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 本地日志 回调接口
     */
    public interface ResultCallback {
        void getResult(String result);
    }

    /**
     * 代理 CloseGuard 的 Reporter，收集未关闭资源的堆栈
     */
    public class IOCloseLeakDetector implements InvocationHandler {
        private final Object originalReporter;

        public IOCloseLeakDetector(Object originalReporter) {
            this.originalReporter = originalReporter;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only a two-argument report call whose second argument is a Throwable is consumed;
            // every other call, including other report shapes, goes to the original reporter.
            if (method.getName().equals("report")) {
                if (args.length == 2) {
                    if (args[1] instanceof Throwable) {
                        String result = "";
                        Throwable throwable = (Throwable) args[1];
                        if (null != throwable) {
                            result = stackTraceToString(throwable.getStackTrace());
                        }
                        if (getInstance().resultCallback != null) {
                            getInstance().resultCallback.getResult(result);
                        } else {
                            ApmResCloseGuardReporter.getInstance().uploadLeakStack(result);
                        }
                        // Returning here means the original reporter never sees these reports.
                        return result;
                    }
                }
                return method.invoke(originalReporter, args);
            }
            return method.invoke(originalReporter, args);
        }
    }

    /**
     * Writes one element per line, each followed by '\n', so two elements a and b give "a\nb\n"; a
     * null array gives "" and an empty array also gives "".
     */
    public static String stackTraceToString(StackTraceElement[] elements) {

        if (elements == null) {
            return "";
        }

        ArrayList<StackTraceElement> lines = new ArrayList<StackTraceElement>(elements.length);
        for (int i = 0; i < elements.length; i++) {
            lines.add(elements[i]);
        }

        StringBuffer stringBuffer = new StringBuffer(lines.size());
        for (StackTraceElement stackTraceElement : lines) {
            stringBuffer.append(stackTraceElement);
            stringBuffer.append('\n');
        }
        return stringBuffer.toString();
    }

    public static void logW(String string) {
        Log.w(TAG, string);
    }

}
