/*
 * RePlugin host callback that recovers when an activity is started for a plugin that is not
 * installed. When the SDK is enabled, it shows a blocking progress dialog and asks the server for
 * the package's download record. The reply decides the path: with no record it stops; if a
 * FileDownloader download is still running or has not started, the plugin is handed to the
 * installer helper, which downloads, installs and then starts the activity; if the file is already
 * complete, it is installed when RePlugin does not know it yet and the activity is started. Each
 * reply branch dismisses the dialog either directly or through the installer listener.
 */
package com.qihoo360.replugin.sdk;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.sdk.installer.PluginInstallerHelper;
import com.qihoo360.replugin.sdk.log.LogService;
import com.qihoo360.replugin.sdk.model.Plugin;
import com.qihoo360.replugin.sdk.model.response.UninstallPlugin;
import com.qihoo360.replugin.sdk.net.EasyNet;
import com.qihoo360.replugin.sdk.net.IRequest;
import com.qihoo360.replugin.sdk.net.IResponseListener;
import com.qihoo360.replugin.sdk.net.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主回调
 */
public class HostCallbacks extends RePluginCallbacks {

    private static final String TAG = HostCallbacks.class.getSimpleName();


    public HostCallbacks(Context context) {
        super(context);
    }

    @Override
    public boolean onPluginNotExistsForActivity(final Context context, final String pluginName, final Intent intent, final int process) {
        // The event is logged even when the SDK is disabled.
        LogService.logEvent(pluginName, "onPluginNotExistsForActivity");
        if (PluginConfig.isEnabled()) {
            try {
                //卸载了. 检查是否还可以下载
                final ProgressDialog downloadingDialog = new ProgressDialog(context);
                downloadingDialog.setTitle(null);
                downloadingDialog.setMessage("加载中,请稍后");
                // The dialog stays up until a network or install callback dismisses it.
                downloadingDialog.setCanceledOnTouchOutside(false);
                downloadingDialog.show();


                Map<String, String> params = new HashMap<>();
                params.put("app_key", PluginConfig.getAppKey());
                params.put("package_name", pluginName);
                IRequest request = (IRequest) EasyNet.getInstance().getRequest();
                // The reply arrives later in the listener; only this setup runs inside the try, so
                // errors inside the callbacks are not caught by it.
                request.sendRequest(Request.Method.GET, "https://api.dc.360.cn/api/replugin/fetchUninstallPkg", params, new IResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        handleUninstallPlugin((UninstallPlugin) response);
                    }

                    public void handleUninstallPlugin(UninstallPlugin response) {
                        // A missing response or missing data means the server has no package for
                        // this name.
                        if (response == null || response.getData() == null) {
                            downloadingDialog.dismiss();
                            Log.e(TAG, "plugin " + pluginName + " doesn't exist");
                            return;
                        }

                        final Plugin plugin = new Plugin();
                        plugin.setName(response.getData().getName());
                        plugin.setUrl(response.getData().getUrl());
                        plugin.setVersion(response.getData().getVersion());

                        // The local file name is the last '/' segment of the download URL, e.g.
                        // "x/y/name.apk" gives "name.apk", appended directly to the download
                        // directory.
                        String[] pathStrs = response.getData().getUrl().split("/");
                        String filename = pathStrs[pathStrs.length - 1];

                        //文件
                        String destinePath = PluginInstallerHelper.getInstance().getConfig().getDownloadDir() + filename;


                        // Status is looked up by URL and target path together, so a download
                        // running for the same file is found.
                        byte status = FileDownloader.getImpl().getStatus(plugin.getUrl(), destinePath);
                        // A running download is still handed to downloadAndInstall so the activity
                        // starts once it finishes.
                        if (FileDownloadStatus.isIng(status)) {
                            //需要启动
                            startPluginAfterDownload(context, intent, plugin, downloadingDialog);
                            return;
                        }

                        if (status == FileDownloadStatus.completed) {
                            //已经存在
                            downloadingDialog.dismiss();
                            //也可能是已经安装过的.需要去重
                            PluginInfo info = RePlugin.getPluginInfo(pluginName);
                            if (info != null) {
                                RePlugin.startActivity(context, intent);
                            } else {
                                // The activity starts only if the install returns plugin info;
                                // otherwise nothing else happens and the dialog is already gone.
                                PluginInfo info1 = RePlugin.install(destinePath);
                                if (info1 != null) {
                                    RePlugin.startActivity(context, intent);
                                }
                            }
                        } else {
                            //还没有,开启下载流程
                            startPluginAfterDownload(context, intent, plugin, downloadingDialog);
                        }
                    }

                    @Override
                    public void onError(int code, int subCode, String message, Bundle extras) {
                        downloadingDialog.dismiss();
                        Log.e(TAG, "request uninstall plugin error:" + message);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Returns false in every case, including when a download has started.
        return false;
    }

    /**
     * The dialog is dismissed on both outcomes; the activity starts only after a successful
     * download and install.
     */
    private void startPluginAfterDownload(final Context context, final Intent intent, final Plugin plugin, final Dialog dialog) {
        PluginInstallerHelper.getInstance().downloadAndInstall(plugin, new PluginInstallListener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                //开启activity
                RePlugin.startActivity(context, intent);
            }

            @Override
            public void onFailure() {
                //下载失败
                dialog.dismiss();
            }
        });
    }

}
