/*
 * Forwards JavaScript requests to PersonalHistoryServiceProtocol, looking the service up on every
 * call rather than caching it. Methods with a promise resolve with the service's return value
 * directly. The others are fire-and-forget and give JavaScript no completion signal.
 */
package com.tencent.wegame.mangod.react_modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol

class PersonalHistoryModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun accessGameDetail(gameId: String) {
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                .accessGameDetail(gameId)
    }

    @ReactMethod
    fun getGameHistory(promise: Promise) {
        // The result is resolved unchanged, so its type must be one the React bridge can
        // serialize.
        promise.resolve(WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                .getGameDetail())
    }

    @ReactMethod
    fun getInfoHistory(promise: Promise) {
        promise.resolve(WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                .getInfoList())
    }

    @ReactMethod
    fun clearInfoHistory() {
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                .clearInfoHistory()
    }

    @ReactMethod
    fun clearGameHistory() {
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java)
                .clearGameHistory()
    }

    /**
     * Registered under PersonalHistory rather than the class name, so JavaScript must use that
     * name.
     */
    override fun getName(): String {
        return "PersonalHistory"
    }
}
