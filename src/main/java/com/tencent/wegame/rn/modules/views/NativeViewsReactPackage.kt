/*
 * Gives React Native an ImagePickerModule as a native module and a WGSmartRefreshLayoutManager as
 * a view manager, both created anew for each application context passed in.
 */
package com.tencent.wegame.rn.modules.views

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.tencent.wegame.rn.modules.views.image_picker.ImagePickerModule
import com.tencent.wegame.rn.modules.views.refresh.WGSmartRefreshLayoutManager
import java.util.Arrays

class NativeViewsReactPackage : ReactPackage {
    /**
     * Each call builds a new module bound to the given context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(ImagePickerModule(reactContext))
    }

    /**
     * Arrays.asList returns a fixed-size list holding one new manager per call.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return Arrays.asList<ViewManager<*, *>>(
                WGSmartRefreshLayoutManager()
        )
    }
}
