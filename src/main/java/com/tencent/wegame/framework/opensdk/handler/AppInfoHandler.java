/*
 * Declines every code because canHandle returns false, so OpenSDK never reaches its empty handle.
 */
package com.tencent.wegame.framework.opensdk.handler;

import android.app.Activity;

import com.tencent.wegame.framework.opensdk.NormalOpenHandler;

public class AppInfoHandler implements NormalOpenHandler {
    @Override
    public boolean canHandle(String code) {
        return false;
    }

    @Override
    public void handle(Activity activity, String code) {

    }
}
