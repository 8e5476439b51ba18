/*
 * Registers native modules with React Native: createNativeModules builds a new instance of each
 * listed logic module for the given context, and createViewManagers contributes no views, so the
 * package offers modules only.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NativeLogicsReactPackage: ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // A new instance of every listed module is built on each call, all sharing the one context
        // passed in, and this list is the full set of modules this package exposes to JS.
        return listOf<NativeModule>(
            com.tencent.wegame.rn.modules.logics.AccountInfoModule(reactContext),
            com.tencent.wegame.rn.modules.logics.DataReportingModule(reactContext),
            com.tencent.wegame.rn.modules.logics.EnvironmentInfoModule(reactContext),
            com.tencent.wegame.rn.modules.logics.AudioVideoModule(reactContext),
            com.tencent.wegame.rn.modules.logics.NetworkEngineModule(reactContext),
            com.tencent.wegame.rn.modules.logics.PageLauncherModule(reactContext),
            com.tencent.wegame.rn.modules.logics.PromptUtilsModule(reactContext),
            com.tencent.wegame.rn.modules.logics.JSExceptionHandlerModule(reactContext),
            com.tencent.wegame.rn.modules.logics.SocialShareModule(reactContext),
            com.tencent.wegame.rn.modules.logics.ImageFilterModule(reactContext),
            com.tencent.wegame.rn.modules.logics.LogModule(reactContext),
            com.tencent.wegame.rn.modules.logics.ImageBrowserModule(reactContext),
                com.tencent.wegame.rn.modules.logics.CallServiceModule(reactContext),
                com.tencent.wegame.rn.modules.logics.StringCalculatorModule(reactContext),
                com.tencent.wegame.rn.modules.logics.KeyBoardModule(reactContext)
        )
    }

    /**
     * An empty list here means this package registers no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList<ViewManager<*, *>>()
    }
}
