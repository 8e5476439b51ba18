/*
 * Implements LaunchServiceProtocol by passing the Context to checkJumpIntent on the same
 * SplashManager singleton that LaunchModuleInterfaceImpl initializes.
 */
package com.tencent.launch;

import android.content.Context;

import com.tencent.launch.splash.SplashManager;
import com.tencent.wegamex.service.business.LaunchServiceProtocol;

public class LaunchService implements LaunchServiceProtocol {
    @Override
    public void gotoSplashTargetIfNeed(Context context) {
        //跳转
        SplashManager.getInstance().checkJumpIntent(context);
    }
}
