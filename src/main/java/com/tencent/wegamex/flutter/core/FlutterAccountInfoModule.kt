/*
 * Answers Flutter calls about the signed-in account by looking up the session and user services in
 * WGServiceManager and replying through the MethodChannel.Result. The identity calls read the
 * session service and reply at once. The profile lookup either reuses the cached current-user
 * value or fetches the user and replies later from the service callback. Combined info and
 * profiles go back to Flutter as Gson-encoded JSON strings, not as maps.
 */
package com.tencent.wegamex.flutter.core

import android.app.Activity

import com.google.gson.Gson
import com.tencent.wegamex.flutter.annotion.FlutterNativeAnnotationModule
import com.tencent.wegamex.flutter.annotion.FlutterNativeMethod
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.business.UserServiceProtocol.User
import com.tencent.wegamex.service.common.SessionServiceProtocol

import io.flutter.plugin.common.MethodChannel

class FlutterAccountInfoModule : FlutterNativeAnnotationModule() {

    @FlutterNativeMethod
    fun getUserId(
        context: Activity,
        paramsMap: MutableMap<String, String>,
        result: MethodChannel.Result
    ) {
        val sessionService =
            WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        result.success(sessionService.userId())
    }

    @FlutterNativeMethod
    fun getUserType(
        context: Activity,
        paramsMap: MutableMap<String, String>,
        result: MethodChannel.Result
    ) {
        val sessionService =
            WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        result.success(sessionService.userAccountType())
    }

    @FlutterNativeMethod
    fun getUserInfo(
        context: Activity,
        paramsMap: MutableMap<String, String>,
        result: MethodChannel.Result
    ) {
        val sessionService =
            WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        // Replies with a JSON string holding both "userId" and "userType", so Flutter gets both
        // values in one call instead of two.
        val userInfo: HashMap<String, Any> = hashMapOf()
        userInfo["userId"] = sessionService.userId()
        userInfo["userType"] = sessionService.userAccountType()
        val json = Gson().toJson(userInfo)
        result.success(json.toString())
    }

    @FlutterNativeMethod
    fun getUserProfileByUserId(
        context: Activity,
        paramsMap: MutableMap<String, String>,
        result: MethodChannel.Result
    ) {
        val sessionService =
            WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        val userService =
            WGServiceManager.findService(UserServiceProtocol::class.java) as UserServiceProtocol
        // The caller must supply "userId". If the key is missing, the cast throws before any reply
        // is sent.
        val userId = paramsMap["userId"] as String

        // The logged-in user's profile is served from the cached value when available
        if (userId == sessionService.userId() &&
            userService.myUser.value != null
        ) {
            val user = userService.myUser.value!!
            result.success(convertUserProfileToWritableMap(user))
        } else {
            // The fetch reply arrives asynchronously, so result is completed inside the callback
            // and never on this path directly.
            userService.getUser(
                userId,
                false,
                object : WGServiceCallback<User> {
                    override fun onSuccess(code: Int, user: User) {
                        result.success(convertUserProfileToWritableMap(user))
                    }

                    override fun onFail(errorMsg: String) {
                        // A failed fetch is reported as a channel error that carries the service's
                        // message, unlike the success paths, which return JSON text.
                        result.error("", errorMsg, null)
                    }
                })
        }
    }

    /**
     * Builds the profile JSON with the keys userId, name, gender and faceUrl. Gender is converted
     * with toInteger so Flutter receives a number rather than an enum.
     */
    private fun convertUserProfileToWritableMap(user: User): String? {
        val writableMap: HashMap<String, Any> = hashMapOf()
        writableMap["userId"] = user.userId()
        writableMap["name"] = user.name()
        writableMap["gender"] = user.gender().toInteger()
        writableMap["faceUrl"] = user.faceUrl()
        val json = Gson().toJson(writableMap)
        return json.toString()
    }

    override fun getModuleName(): String {
        return "AccountInfoModule"
    }
}
