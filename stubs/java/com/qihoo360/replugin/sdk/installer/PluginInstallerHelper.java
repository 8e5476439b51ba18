// Plain stand-in for RePlugin's plug-in SDK layer (RePlugin and its plug-in server are not served):
// downloads a plug-in archive into the download folder and installs it with RePlugin.
package com.qihoo360.replugin.sdk.installer;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.sdk.AppContextHolder;
import com.qihoo360.replugin.sdk.PluginInstallListener;
import com.qihoo360.replugin.sdk.model.Plugin;

import com.tencent.wegame.common.utils.OkHttpClientHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PluginInstallerHelper {

    public static class Config {
        public String getDownloadDir() {
            return new File(AppContextHolder.getContext().getFilesDir(), "plugins").getAbsolutePath() + "/";
        }
    }

    private static final PluginInstallerHelper INSTANCE = new PluginInstallerHelper();
    private final Config config = new Config();

    public static PluginInstallerHelper getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /** No plug-in server answers here, so there is no newer plug-in to look for. */
    public void checkUpdate() {
    }

    public void downloadAndInstall(final Plugin plugin, final PluginInstallListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean installed = false;
            try {
                String[] parts = plugin.getUrl().split("/");
                File file = new File(config.getDownloadDir() + parts[parts.length - 1]);
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(OkHttpClientHolder.serverUrl(plugin.getUrl())).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                installed = RePlugin.install(file.getAbsolutePath()) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean result = installed;
            main.post(() -> {
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            });
        }).start();
    }
}
