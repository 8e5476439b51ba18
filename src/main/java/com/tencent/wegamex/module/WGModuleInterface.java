package com.tencent.wegamex.module;

import android.content.Context;

/**
 * A business module: MGApplication creates each one and calls onInit once, where the module
 * registers its services with WGServiceManager.
 */
public interface WGModuleInterface {

    void onInit(Context context);
}
