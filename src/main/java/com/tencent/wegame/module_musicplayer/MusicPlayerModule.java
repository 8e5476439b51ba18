/*
 * Registers a MusicPlayerService, built with the module's init context, as the
 * MusicPlayerServiceProtocol implementation in WGServiceManager.
 */
package com.tencent.wegame.module_musicplayer;

import android.content.Context;

import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.musicplayer.MusicPlayerServiceProtocol;

public class MusicPlayerModule implements WGModuleInterface {
    @Override
    public void onInit(Context context) {
        WGServiceManager.getInstance().registerService(MusicPlayerServiceProtocol.class, new MusicPlayerService(context));
    }
}
