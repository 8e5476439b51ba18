/*
 * Supplies the app logo and localized download texts from the application's string resources for
 * download notifications. The resources are fetched once, from the global app, in the constructor.
 */
package com.tencent.wegamex.frameworks.downloadservice;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

public class DefaultNotificationBuild implements NotificationBuild {

    private Resources resources;

    public DefaultNotificationBuild() {
        resources = Utils.getApp().getResources();
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.app_logo;
    }

    @Override
    public String getDownloadStartHint() {
        return resources.getString(R.string.start_download_prompt);
    }

    @Override
    public String getDownloadProgressHint(int progress) {
        // Appends a space, the number and a percent sign; for example, progress 42 yields the
        // downloading prompt followed by " 42%".
        return resources.getString(R.string.downloading_prompt) + " " + progress + "%";
    }

    @Override
    public String getDownloadFailHint() {
        return resources.getString(R.string.download_failure_prompt);
    }

    @Override
    public String getDownloadSuccessHint() {
        return resources.getString(R.string.download_succeeded_prompt);
    }
}
