/*
 * Lets JavaScript read unread-message counts from PersonalMessageService and mark personal or
 * system messages as read. Marking read writes a zero count into the cache under a key built from
 * the current user's id. It then posts unReadNum_refreshed on the event bus so listeners can
 * refresh. The two mark methods differ only in the cache key prefix.
 */
package com.tencent.wegame.mangod.react_modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.personalmessage.PersonalMessageService
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

class PersonalMessageModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getUnReadSystemMessageNum(promise: Promise) {
        promise.resolve(PersonalMessageService.getInstance().unReadSystemMessageNum)
    }

    @ReactMethod
    fun getUnReadPersonalMessageNum(promise: Promise) {
        promise.resolve(PersonalMessageService.getInstance().unReadPersonalMessageNum)
    }

    @ReactMethod
    fun markPersonalMessageRead() {
        // Runs on the main thread. The cache write comes before the event, so any listener that
        // reads the cache on that event already sees zero.
        AppExecutors.getInstance().mainThread().execute{
            val userService = WGServiceManager.findService(SessionServiceProtocol::class.java)
            // For userId 123 the key is personal_message_unread_num_123, and the count is stored
            // as the string 0.
            WGServiceManager.findService(CacheServiceProtocol::class.java)
                    .put("personal_message_unread_num_${userService.userId()}", "0")
            WGEventCenter.getDefault().post("unReadNum_refreshed")
        }
    }

    @ReactMethod
    fun markSystemMessageRead() {
        AppExecutors.getInstance().mainThread().execute{
            val userService = WGServiceManager.findService(SessionServiceProtocol::class.java)
            WGServiceManager.findService(CacheServiceProtocol::class.java)
                    .put("system_message_unread_num_${userService.userId()}", "0")
            WGEventCenter.getDefault().post("unReadNum_refreshed")
        }
    }

    override fun getName(): String {
        return "PersonalMessage"
    }
}
