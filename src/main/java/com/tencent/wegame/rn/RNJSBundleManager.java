/*
 * Finds a React Native JS bundle by name and reports its path through a BundleFoundListener.
 * loadBundle tries three sources in order: an unzipped file in the shared bundle folder, a file in
 * the APK assets, and then a download. A download is saved as a zip, unzipped into the bundle
 * directory and moved into the shared folder. scanBundles queues every zip already on disk plus
 * the extra names and downloads them one at a time. Download results reach the listener on the
 * main thread, while local and asset hits are reported at once on the calling thread.
 */
package com.tencent.wegame.rn;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.context.ContextHolder;
import com.tencent.wegame.common.dir.DirManager;
import com.tencent.wegame.common.utils.FileUtils;
import com.tencent.wegame.common.utils.ZipUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * description: JSBundle 的管理类。负责对各个 bundle 从 Assets，或者下载
 */
public class RNJSBundleManager {
    public interface BundleFoundListener {
        void onFound(String path);
        void onError(int errorCode);
    }

    /**
     * Names still to be downloaded by scanBundles. Only the head is in flight at any time, and it
     * is removed when its callback arrives.
     */
    private ArrayList<String> pendingBundles = new ArrayList<>();

    private RNJSBundleDownloader downloader = new RNJSBundleDownloader();
    private List<String> extraBundles;

    /**
     * Deletes stale bundle folders up front, so later lookups only ever see the current shared
     * folder.
     */
    RNJSBundleManager(List<String> extraBundles) {
        this.extraBundles = extraBundles;
        cleanOldBundles();
    }

    /**
     * The first source that succeeds calls the listener and stops the search. The download runs
     * only when both the local file and the asset are missing.
     */
    public void loadBundle(String bundleName, BundleFoundListener listener){
        boolean loadFromLocal = loadFromLocal(bundleName,listener);
        if (!loadFromLocal) {
            boolean loadFromAssets = loadFromAssets(bundleName, listener);
            if (loadFromAssets) {
                return;
            }
        }else{
            return;
        }

        downloadBundle(bundleName, listener);
    }

    /**
     * Each "name.android.zip" in the bundle directory becomes the key "name". For example,
     * "home.android.zip" gives "home". Duplicate names are queued again and downloaded again.
     */
    public void scanBundles() {
        File bundleDir = new File(DirManager.reactBundleDir());
        File[] bundle = bundleDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory() && pathname.getName().contains(".android.zip");
            }
        });

        if (null != bundle) {
            for (File aBundle : bundle) {
                String key = aBundle.getName();

                int index = key.indexOf(".android.zip");

                key = key.substring(0,index);

                pendingBundles.add(key);
            }
        }

        if (extraBundles != null) {
            pendingBundles.addAll(extraBundles);
        }

        loadNextPending();
    }

    /**
     * Every bundle lives at <bundleDir>/AllUnzippedReactBundles_1.8.0/<name>.jsbundle. Both lookup
     * and the check after a download use this path.
     */
    private static File bundleFile(String bundleName) {
        return new File(DirManager.reactBundleDir() +
                File.separatorChar + "AllUnzippedReactBundles_1.8.0" +
                File.separatorChar + bundleName + ".jsbundle");
    }

    /**
     * Removes every subdirectory except the shared folder. Loose zip files stay, and scanBundles
     * relies on them.
     */
    private static void cleanOldBundles() {
        File bundleDir = new File(DirManager.reactBundleDir());
        File[] bundles = bundleDir.listFiles();
        if (bundles != null) {
            for (File bundle : bundles) {
                if (bundle.isDirectory() &&
                        !"AllUnzippedReactBundles_1.8.0".equals(bundle.getName())) {
                    FileUtils.delFolder(bundle.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Downloads run one after another. Each callback pops the name and starts the next, whether it
     * succeeded or failed, so one failure never stalls the queue.
     */
    private void loadNextPending() {
        if (pendingBundles.size() == 0) {
            return;
        }

        final String name = pendingBundles.get(0);
        downloadBundle(name, new BundleFoundListener() {
            @Override
            public void onFound(String path) {
                // remove(Object) drops the first equal string, which is the head entry that was
                // just downloaded.
                pendingBundles.remove(name);
                loadNextPending();
            }

            @Override
            public void onError(int errorCode) {
                pendingBundles.remove(name);
                loadNextPending();
            }
        });
    }

    /**
     * Reports the path through the listener when the file exists and returns that same existence
     * check.
     */
    private boolean loadFromLocal(String bundleName, BundleFoundListener listener) {
        File bundleFile = bundleFile(bundleName);
        if (bundleFile.exists()) {
            listener.onFound(bundleFile.getAbsolutePath());
        }
        return bundleFile.exists();
    }

    /**
     * Only the root of the assets folder is listed, and the name must match exactly. Any exception
     * while listing is logged and treated as not found.
     */
    private boolean loadFromAssets(String bundleName, BundleFoundListener listener) {
        try {
            String bundle = bundleName + ".jsbundle";
            String[] assets = ContextHolder.getApplicationContext().getAssets().list("");
            if (assets != null) {
                for (String name : assets) {
                    if (TextUtils.equals(name, bundle)) {
                        if (listener != null) {
                            listener.onFound("assets://" + bundle);
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return false;
    }

    /**
     * The zip goes into the bundle directory as <name>.android.zip. The URL is the debug or
     * release base path, chosen by EnvConfig, followed by that file name.
     */
    private void downloadBundle(final String bundleName, final BundleFoundListener listener) {
        String bundle = bundleName + ".android.zip";
        final File zipFile = new File(DirManager.reactBundleDir() + File.separatorChar + bundle);

        String baseURL = EnvConfig.useDebugJSBundleSource()
                ? "https://bundles.example/jsbundles/Android/1.8.0/debug/"
                : "https://bundles.example/jsbundles/Android/1.8.0/release/";

        final String url = baseURL + bundle;
        downloader.downloadBundle(url, zipFile, new RNJSBundleDownloader.DownloaderEventListener(){
            @Override
            public void onDownloaded(@NotNull String url, @NotNull File file, boolean isCache) {
                final File bundleFile = bundleFile(bundleName);
                // A cached zip whose bundle is already unzipped is reported without unzipping
                // again. If the bundle file is missing, the cached zip is unzipped once more.
                if (isCache && bundleFile.exists()) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFound(bundleFile.getAbsolutePath());
                        }
                    });
                } else {
                    try {
                        // The zip unpacks to a folder named after the bundle, and that folder's
                        // contents are then moved into the shared folder. This is where bundleFile
                        // looks.
                        ZipUtils.unCompress(zipFile.getAbsolutePath(), DirManager.reactBundleDir(), null);
                        File oldFile = new File(DirManager.reactBundleDir() +
                                File.separatorChar + bundleName);
                        File newFile = new File(DirManager.reactBundleDir() + File.separatorChar +
                                "AllUnzippedReactBundles_1.8.0");
                        RNUtilsKt.moveDirectory(oldFile,newFile);
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (bundleFile.exists()) {
                                    listener.onFound(bundleFile.getAbsolutePath());
                                } else {
                                    // The zip unpacked but gave no bundle file. Removing the cache
                                    // entry makes the next attempt fetch the zip again instead of
                                    // reusing it.
                                    listener.onError(-4);
                                    downloader.removeCache(url);
                                }
                            }
                        });
                    } catch (Exception e) {
                        TLog.printStackTrace(e);

                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-3);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int errorCode, @NotNull String s, @NotNull File file) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errorCode);
                    }
                });
            }
        });
    }
}
