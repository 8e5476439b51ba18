/*
 * Connects the personal history service to React Native under the name PersonalHistory. Each
 * method finds PersonalHistoryServiceProtocol through WGServiceManager on every call. It then
 * either passes on an action, such as recording a game detail visit or clearing info or game
 * history, or resolves the given promise with the service's result.
 */
package com.tencent.wegame.mangod

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.PersonalHistoryServiceProtocol

class PersonalHistoryModule(reactContext : ReactApplicationContext) : ReactContextBaseJavaModule(reactContext){

    override fun getName(): String {
        return "PersonalHistory"
    }

    @ReactMethod
    fun accessGameDetail(gameId : String){
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).accessGameDetail(gameId)
    }

    @ReactMethod
    fun getGameHistory(promise: Promise){
        // The promise is resolved with whatever getGameDetail returns and is never rejected here;
        // an exception thrown by the service propagates out of this method.
        promise.resolve(WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).getGameDetail())
    }

    @ReactMethod
    fun getInfoHistory(promise: Promise){
        promise.resolve(WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).getInfoList())
    }

    @ReactMethod
    fun clearInfoHistory(){
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).clearInfoHistory()
    }

    @ReactMethod
    fun clearGameHistory(){
        WGServiceManager.findService(PersonalHistoryServiceProtocol::class.java).clearGameHistory()
    }

}
