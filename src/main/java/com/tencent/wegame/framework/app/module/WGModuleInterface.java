/*
 * Contract for an app module whose setup runs through init with an Android Context.
 */
package com.tencent.wegame.framework.app.module;

import android.content.Context;

public interface WGModuleInterface {
    void init(Context context);
}
