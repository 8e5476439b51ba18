package com.tencent.bible.biz.reporterlog.upload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the log files of a folder by time.
 */
public class FileDirUtil {

    public static final long DAY = 24L * 60 * 60 * 1000;

    private static final FileDirUtil instance = new FileDirUtil();

    public static FileDirUtil getInstance() {
        return instance;
    }

    /**
     * The files of fileDir (or fileDir itself when it is a file) last changed between the two
     * times (seconds); with no times given, all of them. Null when there is none.
     */
    public File[] getLoggerFolder(String fileDir, long startTime, long endTime) {
        File dir = new File(fileDir);
        if (dir.isFile()) {
            return new File[]{dir};
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        List<File> result = new ArrayList<>();
        for (File f : files) {
            long time = f.lastModified() / 1000;
            if ((startTime <= 0 && endTime <= 0) || (time >= startTime && time <= endTime)) {
                result.add(f);
            }
        }
        return result.isEmpty() ? null : result.toArray(new File[0]);
    }
}
