/*
 * Resolves and creates the on-device working folders for RN bundles: a root folder and an "assert"
 * subfolder beneath it, then builds per-module zip, jsbundle and version file paths inside them.
 * The single instance comes from a lazy holder. init or setupRootDir must run first, because
 * getRnRoot and getRnAssert only re-create folders from the stored paths and return null while
 * those are empty. When no explicit path is given, the root goes in the external files folder "rn"
 * if external storage is mounted, otherwise in the internal files folder.
 */
package com.tencent.wgx.rn.dir;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.io.File;

/**
 * RN文件统一管理
 */
public class RNFileManager {
    /**
     * Each template takes the module name, e.g. "home" gives "home.jsbundle.zip", "home.jsbundle"
     * and "version_home.txt".
     */
    public static final String SUGGEST_ZIP_FILE_EXT = "%s.jsbundle.zip";
    public static final String JSBUNDLE_FILE_EXT = "%s.jsbundle";
    public static final String VERSIN_FILE_EXT = "version_%s.txt";

    // 根目录
    private String rnRoot;

    // 删除文件
    public boolean deleteFile(String filePath) {
        // Deletes depth first and returns true when the path is already absent; the first child
        // that fails to delete stops the walk and leaves the rest in place.
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }

        // Children are removed first because File.delete fails on a non-empty folder; list() may
        // return null on an I/O error, and then the delete below is tried directly.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    boolean result = deleteFile(filePath + File.separator + child);
                    if (!result) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    // 存放assert中的文件
    private String rnAssert;

    private RNFileManager() {

    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static class InnerHolder {
        private final static RNFileManager INSTANCE = new RNFileManager();
    }

    public static RNFileManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    // 初始化，设置RN的工作目录
    public String init(Context context) {
        // Setup runs only while no root is stored, so a root already chosen through setupRootDir
        // is kept; exceptions are logged and swallowed, so the result may be null.
        if (TextUtils.isEmpty(rnRoot)) {
            try {
                setupRootDir(context, null);
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        return rnRoot;
    }

    public String setupRootDir(Context context, String rootPath) {
        if (!TextUtils.isEmpty(rootPath)) {
            rnRoot = makeIfNotExist(rootPath);
        } else {
            // 默认都采用Files目录下
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // getExternalFilesDir can return null, and makeIfNotExist then yields a null root.
                rnRoot = makeIfNotExist(context.getExternalFilesDir("rn"));
            } else {
                rnRoot = makeIfNotExist(context.getFilesDir()+File.separator+"rn");
            }
        }
        rnAssert = makeIfNotExist(rnRoot + File.separator + "assert");
        return rnRoot;
    }

    /**
     * With makeNewFile true an empty file is created on disk, and null comes back if it cannot be
     * created or the path is a folder.
     */
    public String getSuggestModuleZipFile(String module, boolean makeNewFile) {
        String path = getRnRoot() + File.separator + String.format(SUGGEST_ZIP_FILE_EXT, module);
        return makeNewFile ? makeIfNotExistForFile(path) : path;
    }

    public String getJSFilePath(String filePath) {
        return getRnAssert() + File.separator + String.format(JSBUNDLE_FILE_EXT, filePath);
    }

    public String getVersionFilePath(String filePath) {
        return getRnAssert() + File.separator + String.format(VERSIN_FILE_EXT, filePath);
    }

    /**
     * Re-creates the folder on each call in case it was deleted since setup.
     */
    public String getRnRoot() {
        return makeIfNotExist(rnRoot);
    }

    public String getRnAssert() {
        return makeIfNotExist(rnAssert);
    }

    /**
     * A null or empty path returns null without touching the file system.
     */
    private static String makeIfNotExist(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        return makeIfNotExist(new File(dirPath));
    }

    /**
     * The mkdirs result is ignored; success is judged by checking again, so a path held by a plain
     * file gives null.
     */
    private static String makeIfNotExist(File dir) {
        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.exists() && dir.isDirectory()) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Failures from createNewFile, such as a missing parent folder, are logged and turn into a
     * null result.
     */
    private static String makeIfNotExistForFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists() && !file.isDirectory()) {
                return filePath;
            }
        } catch (Exception e) {
            TLog.e("ContentValues", "makeIfNotExistForFile:" + filePath, e);
        }
        return null;
    }

}
