/*
 * Gives React Native, under the name PersonalMessage, the unread message counts and a way to mark
 * personal or system messages as read. The counts are read synchronously from the
 * PersonalMessageService singleton and resolved into the promise. Marking as read runs on the
 * background executor: it stores "0" in the cache under a key built from a per-type prefix and the
 * current user id, then posts the unReadNum_refreshed event.
 */
package com.tencent.wegame.mangod

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.personalmessage.PersonalMessageService
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.CacheServiceProtocol
import com.tencent.wegamex.service.business.SessionServiceProtocol

class PersonalMessageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PersonalMessage"
    }

    @ReactMethod
    fun getUnReadSystemMessageNum(promise: Promise) {
        promise.resolve(PersonalMessageService.Companion.getInstance().getUnreadSystemMessageNum())
    }

    @ReactMethod
    fun getUnReadPersonalMessageNum(promise: Promise) {
        promise.resolve(PersonalMessageService.Companion.getInstance().getUnreadPersonalMessageNum())
    }

    @ReactMethod
    fun markPersonalMessageRead() {
        // The method returns to JavaScript before the cache write and the event post have run.
        AppExecutors.getInstance().backgroundExecutor().execute {
            val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

            // The key is per user; user id 42, for example, gives personal_message_unread_num_42,
            // so only the current session's count is reset. The event is posted after this write,
            // on the same thread.
            WGServiceManager.findService(CacheServiceProtocol::class.java)
                    .put("personal_message_unread_num_" + sessionService.userId(), "0")
            // 刷新未读数接口
            WGEventBus.getDefault().post("unReadNum_refreshed")
        }
    }

    @ReactMethod
    fun markSystemMessageRead() {
        // Same steps as markPersonalMessageRead, with the system_message_unread_num_ prefix.
        AppExecutors.getInstance().backgroundExecutor().execute {
            val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

            WGServiceManager.findService(CacheServiceProtocol::class.java)
                    .put("system_message_unread_num_" + sessionService.userId(), "0")
            // 刷新未读数接口
            WGEventBus.getDefault().post("unReadNum_refreshed")
        }
    }

}
