package com.tencent.wegame.common.context;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * The running application, for code that has no Context at hand.
 */
public class ContextHolder {

    public static Application getApplication() {
        return Utils.getApp();
    }

    public static Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }
}
