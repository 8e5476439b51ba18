/*
 * Turns a URL into a view intent and dispatches it only when some activity on the device resolves
 * it. buildIntent and canHandleIntent feed handleIntent, which passes Activity contexts to OpenSDK
 * and starts the intent directly otherwise.
 */
package com.tencent.dsutils.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.wegame.framework.opensdk.OpenSDK;

/**
 * 意图工具类
 */

public class IntentUtils {
    public static Intent buildIntent(Context activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starting an activity from a non-Activity context, such as an application context,
        // requires the new task flag.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean canHandleIntent(Context mContext, Intent intent) {
        boolean handle = false;
        try {
            // A null intent, which an empty URL produces, counts as unhandled; an exception during
            // resolution also yields false.
            if (intent != null && intent.resolveActivity(mContext.getPackageManager()) != null) {
                handle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handle;
    }

    public static boolean handleIntent(Context mContext, String url) {
        try {
            Intent intent = buildIntent(mContext, url);
            if (canHandleIntent(mContext, intent)) {
                // For an Activity the built intent only serves the resolution check, and the raw
                // URL goes to OpenSDK instead.
                if (mContext instanceof Activity) {
                    OpenSDK.getInstance().handle((Activity)mContext, url);
                } else {
                    mContext.startActivity(intent);
                }

                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
