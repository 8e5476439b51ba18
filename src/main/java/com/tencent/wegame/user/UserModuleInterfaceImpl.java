/*
 * Module entry point whose init step registers a new UserService with the global service manager
 * as the provider of UserServiceProtocol.
 */
package com.tencent.wegame.user;

import android.content.Context;

import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.UserServiceProtocol;

public class UserModuleInterfaceImpl implements WGModuleInterface {

    @Override
    public void onInit(Context context) {
        WGServiceManager.getInstance().registerService(UserServiceProtocol.class, new UserService());
    }

}
