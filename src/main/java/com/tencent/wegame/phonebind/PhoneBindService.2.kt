package com.tencent.wegame.phonebind

import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * Keys are suffixed with the current session's userId, so each account has its own entry; e.g.
 * user 42 uses "phone_bind_phone_number_42".
 */
val CACHE_KEY_PREFIX_PHONE_NUMBER = "phone_bind_phone_number"

fun readPhoneNumberFromCache(): String? {
    val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
    return WGServiceManager.findService(CacheServiceProtocol::class.java).get("${CACHE_KEY_PREFIX_PHONE_NUMBER}_$userId", String::class.java)
}

/**
 * The session is read on each call, so the number is stored under whichever user is signed in at
 * that moment.
 */
fun writePhoneNumberToCache(phoneNumber: String) {
    val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
    WGServiceManager.findService(CacheServiceProtocol::class.java).put("${CACHE_KEY_PREFIX_PHONE_NUMBER}_$userId", phoneNumber)
}
