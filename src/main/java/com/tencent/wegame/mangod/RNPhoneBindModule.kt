/*
 * Lets React Native, under the name PhoneBind, start the native phone-binding flow and send its
 * result back to PhoneBindServiceProtocol, which is looked up on each call.
 */
package com.tencent.wegame.mangod

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol

class RNPhoneBindModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext){
    /**
     * Keys that tellPhoneBindResult reads from the map sent by JavaScript.
     */
    val KEY_ERROR_CODE = "errorCode"
    val KEY_PHONE_NUMBER = "phoneNumber"
    val KEY_OLD_PHONE_NUMBER = "oldPhoneNumber"
    val KEY_CONTEXT = "context"

    override fun getName(): String {
        return "PhoneBind"
    }

    @ReactMethod
    fun launchPhoneBindIfNecessary(pageKey: String, callback: Callback) {
        // When no activity is attached, nothing is launched and callback is never invoked.
        currentActivity?.run {
            WGServiceManager.findService(PhoneBindServiceProtocol::class.java)
                    .launchPhoneBindIfNecessary(this, pageKey, Runnable {
                        callback.invoke()
                    })
        }
    }

    @ReactMethod
    fun tellPhoneBindResult(result: ReadableMap) {
        // Missing keys fall back to defaults: errorCode becomes -1 and each string becomes empty.
        // For example, a map holding only phoneNumber "x" is passed on as (-1, "x", "", "").
        val errorCode = if (result.hasKey(KEY_ERROR_CODE)){result.getInt(KEY_ERROR_CODE)}else{-1}
        val phoneNumber = if (result.hasKey(KEY_PHONE_NUMBER)){result.getString(KEY_PHONE_NUMBER)?: ""}else{""}
        val oldPhoneNumber = if (result.hasKey(KEY_OLD_PHONE_NUMBER)){result.getString(KEY_OLD_PHONE_NUMBER)?: ""}else{""}
        val context = if (result.hasKey(KEY_CONTEXT)){result.getString(KEY_CONTEXT)?: ""}else{""}
        WGServiceManager.findService(PhoneBindServiceProtocol::class.java)
                .tellPhoneBindResult(errorCode, phoneNumber, oldPhoneNumber, context)
    }
}
