/*
 * Each public method returns the absolute path of a named subdirectory of the app's files
 * directory, resolved through ContextHolder, and creates that directory first if it is missing.
 */
package com.tencent.wegame.common.dir;

import com.tencent.wegame.common.context.ContextHolder;

import java.io.File;

/**
 * The app's directories under its files directory; each is created when asked for.
 */
public class DirManager {

    private static String dir(String name) {
        File dir = new File(ContextHolder.getApplicationContext().getFilesDir(), name);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the path is returned even when creation failed.
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String imageDirectory() {
        return dir("image");
    }

    public static String configDirectory() {
        return dir("config");
    }

    public static String reactBundleDir() {
        return dir("rnbundle");
    }
}
