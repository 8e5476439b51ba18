/*
 * Exposes phone binding to JavaScript as the native module "PhoneBind", with one call in each
 * direction. launchPhoneBindIfNecessary asks the registered PhoneBindServiceProtocol to start
 * binding from the current activity and invokes the script callback when the service reports back.
 * tellPhoneBindResult reads a result map from script and passes its fields to the same service.
 * Each call looks the service up through WGServiceManager and does not keep it.
 */
package com.tencent.wegame.mangod.react_modules

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol

class RNPhoneBindModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    val KEY_ERROR_CODE = "errorCode"
    val KEY_PHONE_NUMBER = "phoneNumber"
    val KEY_OLD_PHONE_NUMBER = "oldPhoneNumber"
    val KEY_CONTEXT = "context"

    @ReactMethod
    fun launchPhoneBindIfNecessary(pageKey: String, callback: Callback) {
        // With no current activity, the method returns without calling the service or the
        // callback, so the script side never gets an answer.
        val activity = currentActivity ?: return
        WGServiceManager.findService(PhoneBindServiceProtocol::class.java)
            .launchPhoneBindIfNecessary(activity, pageKey) {
                // The callback gets no arguments, so the script learns only that the flow ended.
                callback.invoke()
            }
    }

    @ReactMethod
    fun tellPhoneBindResult(result: ReadableMap) {
        // A missing key falls back to -1 for errorCode and to an empty string for the rest; for
        // example, {errorCode: 0} sends 0, "", "", "".
        val errorCode = if (result.hasKey(KEY_ERROR_CODE)) result.getInt(KEY_ERROR_CODE) else -1
        val newPhone = if (result.hasKey(KEY_PHONE_NUMBER)) result.getString(KEY_PHONE_NUMBER) else ""
        val oldPhone = if (result.hasKey(KEY_OLD_PHONE_NUMBER)) result.getString(KEY_OLD_PHONE_NUMBER) else ""
        val context = if (result.hasKey(KEY_CONTEXT)) result.getString(KEY_CONTEXT) else ""
        val service =
            WGServiceManager.findService(PhoneBindServiceProtocol::class.java)
        // getString can still return null for a key that holds null, so each string gets a second
        // fallback to "" here.
        service.tellPhoneBindResult(
            errorCode,
            newPhone ?: "",
            oldPhone ?: "",
            context ?: ""
        )
    }


    /**
     * Scripts reach this module under this name.
     */
    override fun getName(): String {
        return "PhoneBind"
    }
}
