/*
 * Resolves app subdirectories under a root path set by init, creating each directory on demand and
 * returning its path string.
 */
package com.tencent.wgx.utils;

import java.io.File;

public class AppDirectoryUtils {

    /**
     * Joined to each subpath with no separator, so it must end with a path separator; before init
     * it is null and every returned path begins with "null".
     */
    private static String ROOT_PATH;

    public static void init(String rootPath) {
        ROOT_PATH = rootPath;
    }

    /**
     * 瞬时图片缓存路径
     */
    public static String imageCacheDirectory() {
        return makeIfNotExist(ROOT_PATH + "temp/default");
    }

    /**
     * 配置文件路径
     */
    public static String configDirectory() {
        return makeIfNotExist(ROOT_PATH + "config");
    }

    /**
     * 日志存储文件路径
     */
    public static String logDirectory() {
        return makeIfNotExist(ROOT_PATH + "log");
    }

    /**
     * rn bundle保存的路径
     */
    public static String reactBundleDirectory() {
        return makeIfNotExist(ROOT_PATH + "bundles");
    }

    /**
     * data cache 目录
     */
    public static String dataCacheDirectory() {
        return makeIfNotExist(ROOT_PATH + "data");
    }

    /**
     * mkdirs also creates missing parents; the path is returned whether or not creation succeeded.
     */
    private static String makeIfNotExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

}
