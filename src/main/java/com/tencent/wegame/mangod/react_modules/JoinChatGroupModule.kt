/*
 * Exposes chat-group availability and a join popup to JavaScript, keyed by game id in remote
 * config under game_chat_groups/<gameId>. JoinChatGroupPopupHelper reads its fields from the same
 * prefix.
 */
package com.tencent.wegame.mangod.react_modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol

class JoinChatGroupModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun hasChatGroup(gameId: Int, promise: Promise) {
        val remoteConfigService = WGServiceManager.findService(RemoteConfigServiceProtocol::class.java)
        // Resolves true or false at once from remote config. For gameId 7 it checks
        // game_chat_groups/7.
        promise.resolve(remoteConfigService.isConfigValueExists("game_chat_groups/$gameId"))
    }

    @ReactMethod
    fun showChatGroupPopup(gameId: Int) {
        AppExecutors.getInstance().mainThread().execute{
            val activity = currentActivity
            // A destroyed activity cannot show a dialog, so the request is dropped and JavaScript
            // receives no callback.
            if (activity == null || activity.isDestroyed)
                return@execute

            val chatGroupPopup = JoinChatGroupPopupHelper(activity, gameId)
            chatGroupPopup.show()
        }
    }

    override fun getName(): String {
        return "JoinChatGroupModule"
    }
}
