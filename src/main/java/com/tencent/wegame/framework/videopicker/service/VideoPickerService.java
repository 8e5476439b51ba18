/*
 * Opens the video chooser screen, either by starting it at once for a result under the caller's
 * request code or by returning an unstarted intent that the caller can launch itself.
 */
package com.tencent.wegame.framework.videopicker.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.wegame.framework.videopicker.TCVideoChooseActivity;

/**
 * 视频工具服务
 */

public class VideoPickerService {

    public static final String CHOOSED_VIDEOS = "CHOOSED_VIDEOS";
    public static final String MAX_VIDEOCOUNT = "MAX_VIDEOCOUNT";

    /**
     * 启动视频选择Activity
     *
     * @param activity    启动的activity
     * @param requestCode 请求代码
     */
    public static void launchVideoPickerActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TCVideoChooseActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Sets no extras on the intent, so any options must be added by the caller before launching
     * it.
     */
    public static Intent getVideoPickerActivityIntent(Context context ){
        Intent intent = new Intent(context, TCVideoChooseActivity.class);
        return  intent;
    }
}
