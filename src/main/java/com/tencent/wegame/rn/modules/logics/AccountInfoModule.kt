/*
 * Exposes the signed-in session's account data to JavaScript through promises, looking up the
 * session service in WGServiceManager on each call. Profile lookups take one of two paths. The
 * session's own id is answered from the user service's cached "my user" value. Any other id, or an
 * empty cache, goes through an asynchronous user-service request whose callback settles the
 * promise. Either way the profile is flattened into a map with the keys userId, name, gender and
 * faceUrl, which JS callers must read by those exact names.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * 提供帐号相关的 RN Module, 如获取用户ID与类型的接口
 */

class AccountInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "AccountInfoModule"

    /**
     * Resolves with the id exactly as the session service returns it; no login check is made here.
     */
    @ReactMethod
    fun getUserId(promise: Promise) {
        val serviceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = serviceProtocol.userId()
        promise.resolve(userId)
    }

    @ReactMethod
    fun getUserType(promise: Promise) {
        val serviceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userType = serviceProtocol.userAccountType()
        promise.resolve(userType)
    }

    /**
     * Combines the two single-value lookups into one map, with userType written as an integer, so
     * JS gets both from one bridge call.
     */
    @ReactMethod
    fun getUserInfo(promise: Promise) {
        val serviceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userId = serviceProtocol.userId()
        val userType = serviceProtocol.userAccountType()

        val writableMap = Arguments.createMap()
        writableMap.putString("userId", userId)
        writableMap.putInt("userType", userType)

        promise.resolve(writableMap)
    }

    @ReactMethod
    fun getUserProfileByUserId(userId: String, promise: Promise) {
        // Used by both the cached and the remote path so they resolve with the same key set;
        // gender goes through toInteger before crossing the bridge.
        fun convertUserProfileToWritableMap(profile: UserServiceProtocol.User): WritableMap {
            return Arguments.createMap().apply {
                putString("userId", profile.userId())
                putString("name", profile.name())
                putInt("gender", profile.gender().toInteger())
                putString("faceUrl", profile.faceUrl())
            }
        }

        val sessionProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        val userServiceProtocol = WGServiceManager.findService(UserServiceProtocol::class.java)

        // 获取我的信息直接从缓存中取，其它情况则诉求服务器
        if (userId == sessionProtocol.userId() && userServiceProtocol.getMyUser().value != null) {
            val myUser = userServiceProtocol.getMyUser().value!!
            promise.resolve(convertUserProfileToWritableMap(myUser))
        } else {
            // On the remote path the promise stays pending until the callback fires; the response
            // code passed to onSuccess is ignored.
            userServiceProtocol.getUser(userId, false, object : WGServiceCallback<UserServiceProtocol.User> {

                override fun onSuccess(code: Int, result: UserServiceProtocol.User) {
                    promise.resolve(convertUserProfileToWritableMap(result))
                }

                // The failure message is the only value handed to reject.
                override fun onFail(errorMsg: String) {
                    promise.reject(errorMsg)
                }

            })
        }
    }

}
