/*
 * Module start-up hook: onInit sets up SplashManager with the image cache directory and registers
 * a LaunchService so other modules can find it by LaunchServiceProtocol.
 */
package com.tencent.launch;

import android.content.Context;

import com.tencent.launch.splash.SplashManager;
import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LaunchServiceProtocol;
import com.tencent.wgx.utils.AppDirectoryUtils;

public class LaunchModuleInterfaceImpl implements WGModuleInterface {
    @Override
    public void onInit(Context context) {
        SplashManager.getInstance().init(AppDirectoryUtils.imageCacheDirectory());
        //业务模块使用
        WGServiceManager.getInstance().registerService(LaunchServiceProtocol.class,new LaunchService());
    }
}
