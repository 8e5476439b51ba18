/*
 * Groups this app's native modules into one React Native package, so the host can register all of
 * them at once. createNativeModules builds each module around the given ReactApplicationContext.
 * The package adds no custom views.
 */
package com.tencent.wegame.mangod.react_modules

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class WeGameXReactPage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Each call builds new module instances. Scripts find a module by its getName, not by its
        // place in this list.
        return mutableListOf(
            PersonalHistoryModule(reactContext),
            RNPhoneBindModule(reactContext),
            CommentModule(reactContext),
            PersonalMessageModule(reactContext),
            JoinChatGroupModule(reactContext),
            EventCalendarModule(reactContext),
            EvaluationShareModule(reactContext),
            QRCodeModule(reactContext)
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        // An empty list means this package registers no native UI components.
        return ArrayList()
    }
}
