/*
 * Configures crash reporting through the Bugly CrashReport strategy and installs a process-wide
 * default uncaught-exception handler. initCrash stores a log directory and log file names in
 * shared fields. When a crash is reported, the callback registered by initCrashStrategyBean reads
 * the tail of each of those files as extra data. It also adds the device build fields as a custom
 * map entry. The log tails are attached only if initCrash has filled the fields before the crash;
 * otherwise the extra data is empty.
 */
package com.tencent.wegame.module.report.beacon;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wegame.common.utils.VersionUtils;
import com.tencent.wegame.framework.app.channel.ChannelHelper;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.hook.HookUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未捕获异常处理器
 */
public class WGUncaughtExceptionHandler {
    /**
     * Filled by initCrash and read only by getCrashExtraData, inside the crash callback.
     */
    private List<String> logFileNames;
    private String logPath;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Does nothing when strategyBean is null. The reported version is versionName-versionCode,
     * with _hotpatch appended when a hot patch is in use; for example, 1.2 and 5 give
     * 1.2-5_hotpatch.
     */
    public void initCrashStrategyBean(Context context, CrashReport.UserStrategy strategyBean) {
        if (strategyBean != null) {
            boolean isUseHotPatch = VersionUtils.isUseHotPatch(context);
            String versionName = VersionUtils.getVersionName();
            strategyBean.setAppVersion(versionName + "-" + VersionUtils.getVersionCode() + (isUseHotPatch ? "_hotpatch" : ""));

            if (GlobalConfig.gIsReleaseVersion) {
                strategyBean.setAppChannel(ChannelHelper.readChannel(context));
            } else {
                // Non-release builds report a channel of dev_test_ followed by the configured
                // version name, not the packaged channel.
                strategyBean.setAppChannel(String.format("dev_test_%s", GlobalConfig.gVersionName));
            }

            strategyBean.setCrashHandleCallback(getCrashHandleListener());
        }
    }

    /**
     * @param context 应用上下文
     * @param logPath 日志记录位置
     * @param cachefiles 崩溃时需要上报的日志文件名
     * @param exceptionHandler 原先的UncaughtExceptionHandler
     * @param strategyBean 配置策略
     */
    public void initCrash(Context context, String logPath, List<String> cachefiles, Thread.UncaughtExceptionHandler exceptionHandler, CrashReport.UserStrategy strategyBean) {
        this.logPath = logPath;
        this.logFileNames = cachefiles;

        this.uncaughtExceptionHandler = exceptionHandler;
        // The new default handler only forwards to the handler passed in; when that handler is
        // null, the exception goes nowhere else.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    private CrashReport.CrashHandleCallback getCrashHandleListener() {
        // Both callback methods are synchronized on this one callback object, so they never run at
        // the same time.
        return new CrashReport.CrashHandleCallback(){

            //上报额外的参数
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                HashMap<String, String> customMaps = new HashMap<>();
                // All the environment text goes under the single key appEnvironment.
                customMaps.put("appEnvironment", collectEnvironmentInfoOnCrash());
                return customMaps;
            }

            //上报附加数据
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                return getCrashExtraData();
            }
        };
    }

    private byte[] getCrashExtraData() {
        if (logPath == null || ObjectUtils.isEmpty(logFileNames)) { // 未配置日志路径或文件
            return new byte[0];
        }
        StringBuilder buffer = new StringBuilder();
        // Takes up to 100 lines per file. readLastNLine prepends to the buffer, so each later
        // file's tail ends up before the tails of earlier files.
        for (String fileName : logFileNames) {
            File file = new File(logPath, fileName);
            readLastNLine(file, 100, buffer); // 读取日志
        }

        try {
            return buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 将文件内最后num行读出来，插入到buffer开头
     */
    public static void readLastNLine(File file, long num, StringBuilder buffer) {
        if (file.exists() && !file.isDirectory() && file.canRead()) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(file, "r");
                long len = randomAccessFile.length();
                if(len==0) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return; // 文件为空
                }
                // The scan starts one byte before the end, so the last byte is never checked and a
                // trailing newline does not yield an extra empty line.
                long pos = len - 1; // 起始位置为文件结尾
                long lineSeped = 0; // 已经读取的行数

                while (pos > 0) {
                    pos--;
                    randomAccessFile.seek(pos);
                    // Each newline found marks the start of a line that runs to the next line end.
                    // readLine maps each byte to one char, so getBytes with ISO-8859-1 recovers
                    // the raw bytes, which are then decoded as UTF-8.
                    if (randomAccessFile.readByte() == '\n') {
                        String line = new String(randomAccessFile.readLine().getBytes("ISO-8859-1"), "UTF-8");
                        buffer.insert(0, line + "\n");
                        lineSeped++;
                        if (lineSeped == num) { // 记录已经读取够的行数
                            break;
                        }
                    }
                }
                // The first line has no newline before it, so it is read from offset 0. Example:
                // a\nb\nc\n (6 bytes) finds newlines at 3 and 1, giving c and then b, and this
                // step adds a, so the buffer gets a\nb\nc\n.
                if (pos == 0) { // 没达到指定行数，但已经文件的开头
                    randomAccessFile.seek(0);
                    String line = new String(randomAccessFile.readLine().getBytes("ISO-8859-1"), "UTF-8");
                    buffer.insert(0, line + "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String collectEnvironmentInfoOnCrash() {
        // Model and brand come from HookUtils, not Build. Each field becomes one name: value line
        // ending in a newline.
        String info = "MODEL: " + HookUtils.getDeviceMode() + "\n"
                + "BOARD: " + Build.BOARD + "\n"
                + "BRAND: " + HookUtils.getDeviceBRAND() + "\n"
                + "DEVICE: " + Build.DEVICE + "\n"
                + "PRODUCT: " + Build.PRODUCT + "\n"
                + "DISPLAY: " + Build.DISPLAY + "\n"
                + "HOST: " + Build.HOST + "\n"
                + "ID: " + Build.ID + "\n"
                + "USER: " + Build.USER + "\n"
                + "CPU_ABI: " + Build.CPU_ABI + "\n"
                + "CPU_ABI2: " + Build.CPU_ABI2 + "\n";

        return info;
    }
}
