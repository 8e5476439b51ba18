/*
 * Forwards a JavaScript request to OpenSDK as a callservice URI, handled on the main thread
 * against the current activity.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK

class CallServiceModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun callUsingDefaultScheme(noneSchemeIntent: String){
        AppExecutors.getInstance().mainThread().execute {
            OpenSDK.getInstance().handle(currentActivity, "callservice://$noneSchemeIntent")
        }
    }

    override fun getName(): String {
        return "CallServiceModule"
    }
}
