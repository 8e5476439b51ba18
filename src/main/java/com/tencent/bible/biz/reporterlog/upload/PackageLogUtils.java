/*
 * Builds the zip archive that the log upload flows send. zipLog gets from FileDirUtil the folders
 * covering a time range under a directory. It zips them into one file, in the app cache directory
 * when external storage is mounted or in the app's private files directory otherwise, and returns
 * that path or null. getLogFolders is a separate helper that picks per-day worker folders from
 * LogUtil for a range of at most seven days.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.bible.biz.reporterlog.LogReporterUtil;
import com.tencent.bible.utils.FileUtils;
import com.tencent.bible.utils.log.LogUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 打包log 工具类
 */
public class PackageLogUtils {
    //表示一天的毫秒数
    private static final long DAY = 1000 * 60 * 60 * 24;
    private static final String TAG = PackageLogUtils.class.getSimpleName();

    /**
     * 获取一段时间范围内的log文件夹.
     *
     * @param logStartTime 以millisecond计数
     * @param logEndTime   以millisecond计数
     */
    private static File[] getLogFolders(long logStartTime, long logEndTime) {
        // The bounds may be passed in either order. Sorting them here lets the loop always walk
        // forward.
        long beginTime = Math.min(logStartTime, logEndTime);
        long endTime = Math.max(logStartTime, logEndTime);

        //至多一周
        int max_day = 7;
        int count = 0;
        // When both bounds are zero or negative, only the current worker folder is returned.
        if (beginTime <= 0 && endTime <= 0) {//2个时间都不大于0的话就返回最新产生的日志文件夹
            return new File[]{LogUtil.getWorkerFolder()};
        } else {
            Set<File> folders = new HashSet<File>();
            // Adds one folder per day step, for at most 7 steps. For example, a begin at noon on
            // day D and an end at 10:00 on day D+2 add D and D+1. Then begin reaches noon on D+2,
            // which is past the end, and the end's own folder is added after the loop. The set
            // drops duplicate entries.
            while (beginTime < endTime && count++ < max_day) {//遍历，如果过长就退出
                // A non-positive begin still advances by a day but adds no folder.
                if (beginTime > 0) {
                    folders.add(LogUtil.getWorkerFolder(beginTime));
                }
                beginTime += DAY;
            }
            folders.add(LogUtil.getWorkerFolder(endTime));
            File[] result = new File[folders.size()];
            return folders.toArray(result);
        }
    }

    /**
     * 在对应的文件夹下查找，指定时间内的日志文件
     *
     * @param context      上下文
     * @param logStartTime 日志开始时间
     * @param logEndTime   日志结束时间
     * @param fileDir      日志所在的文件夹
     * @param fileName     压缩之后的文件名
     * @return 压缩文件的路径，失败时可能为null
     */
    public static String zipLog(Context context, long logStartTime, long logEndTime, String fileDir, String fileName) {

        // A missing name becomes "log.zip", and a name without the suffix gets it, so "report"
        // becomes "report.zip".
        if (TextUtils.isEmpty(fileName)) {
            fileName = "log";
        }
        if (!fileName.endsWith(".zip")) {
            fileName += ".zip";
        }
        String path = null;

        File[] folders = FileDirUtil.getInstance().getLoggerFolder(fileDir, logStartTime, logEndTime);
        //将所有存在的log文件打包在一起，一次性上传
        if (folders != null && LogReporterUtil.getInstance(context).getDebugFlag()) {
            LogUtil.v(TAG, "log 文件的个数：" + folders.length);
        }
        //判断当前的外部存储设备是否挂载，是才使用它
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //zip文件打包路径
            path = context.getCacheDir() + "/" + fileName;
            //如果 zip文件打包路径不为空
            if (!TextUtils.isEmpty(path)) {
                File zip = new File(path);
                try {
                    //父目录不存在则创建
                    if (!zip.getParentFile().exists()) {
                        zip.getParentFile().mkdirs();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
                //zip文件是存在
                if (zip.exists()) {
                    // Any earlier archive with the same name is removed so its contents do not
                    // carry into the new zip.
                    zip.delete();
                }
                //压缩开始
                if (folders != null) {
                    try {
                        FileUtils.zip(folders, zip);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "crash when getting log", e);
                        // A zip failure here returns null. When folders is null, the cache path is
                        // still returned, though nothing is zipped in this method.
                        path = null;
                    }
                }
            }
        } else {
            // Here the path is assigned only after zipping succeeds, so it stays null on failure
            // or when folders is null.
            if (folders != null) {//没插sd卡压缩包存在于应用程序安装目录下
                try {
                    FileUtils.zip(folders, context.openFileOutput(fileName, Context.MODE_PRIVATE));
                    path = context.getFilesDir().getPath() + File.separator + fileName;
                } catch (Exception e) {
                    LogUtil.e(TAG, "crash when getting log", e);
                }
            }
        }
        return path;
    }
}
