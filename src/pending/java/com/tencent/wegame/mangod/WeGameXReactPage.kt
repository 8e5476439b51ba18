/*
 * Registers the four native modules above with React Native as one package and adds no view
 * managers.
 */
package com.tencent.wegame.mangod

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class WeGameXReactPage : ReactPackage {
    /**
     * reactContext!! throws if the host passes null; after that, smart casting lets the other
     * constructors take the same value as non-null.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext?): MutableList<NativeModule> {
        return mutableListOf<NativeModule>(
                PersonalHistoryModule(reactContext!!),
                RNPhoneBindModule(reactContext),
                CommentModule(reactContext),
                PersonalMessageModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext?): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return mutableListOf()
    }

}
