/*
 * Implements the update service by delegating to the upgrade manager singleton, but only when the
 * raw install channel is not "google_market".
 */
package com.tencent.wegame.module.app.update;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.channel.ChannelHelper;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol;

public class AppUpdateService implements AppUpdateServiceProtocol {

    @Override
    public void checkUpdate(WGServiceCallback<AppUpdateInfo> callback) {
        TLog.i("AppUpdateService", "channel = " + ChannelHelper.readRawChannel(Utils.getApp()));
        if(!"google_market".equals(ChannelHelper.readRawChannel(Utils.getApp()))) {
            // The manager fires this listener once and then clears it. A second check started
            // before the first one answers replaces this listener, so only the latest callback
            // receives the result.
            AppUpgradeManager.getInstance().setOnUpdateListener(new AppUpgradeManager.OnUpdateListener() {
                @Override
                public void onFinish(AppUpdateInfo info) {
                    if (info != null) {
                        callback.onSuccess(0, info);
                    } else {
                        // A null info arrives only when the config request itself failed; a
                        // malformed response still yields a non-null info with no update.
                        callback.onFail("获取更新信息失败");
                    }
                }
            });
            AppUpgradeManager.getInstance().upgradeIfNeeded();
        }
    }

    @Override
    public void showUpdateDialog(Activity activity) {
        if(!"google_market".equals(ChannelHelper.readRawChannel(Utils.getApp()))) {
            AppUpgradeManager.getInstance().startUpgradeWithPromptDialog(activity);
        }
    }
}
