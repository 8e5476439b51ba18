/*
 * Answers JavaScript queries about the device, the OS and the app build, each by resolving a
 * promise on the calling thread. Values come from Android's Build and KeyCharacterMap, the report
 * service, VersionUtils and NotificationManagerCompat, or are fixed literals for the app name and
 * the RN version.
 */
package com.tencent.wegame.rn.modules.logics

import android.os.Build
import android.view.KeyCharacterMap
import android.view.KeyEvent

import androidx.core.app.NotificationManagerCompat

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.common.utils.VersionUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

class EnvironmentInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun getInReviewStatus(promise: Promise) {
        // todo 获取当前环境包内是否处于上架商店状态
        promise.resolve(false)
    }

    /**
     * The QIMEI identifier comes from the report service and is resolved as returned.
     */
    @ReactMethod
    fun getQIMEI(promise: Promise) {
        val serviceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val qimei = serviceProtocol.getQimei()
        promise.resolve(qimei)
    }

    /**
     * Resolves with the release string, such as "13", while getSystemVersionCode gives the API
     * level, such as 33.
     */
    @ReactMethod
    fun getSystemVersionName(promise: Promise) {
        promise.resolve(Build.VERSION.RELEASE)
    }

    @ReactMethod
    fun getSystemVersionCode(promise: Promise) {
        promise.resolve(Build.VERSION.SDK_INT)
    }

    /**
     * Resolves true unless the device reports both a hardware back key and a hardware home key;
     * for example a device with a back key but no home key resolves true.
     */
    @ReactMethod
    fun hasPermanentMenuKey(promise: Promise) {
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        val hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
        promise.resolve(!(hasBackKey && hasHomeKey))
    }

    @ReactMethod
    fun getAppName(promise: Promise) {
        promise.resolve("篝火营地")
    }

    @ReactMethod
    fun getAppVersionName(promise: Promise) {
        promise.resolve(VersionUtils.getVersionName())
    }

    @ReactMethod
    fun getAppVersionCode(promise: Promise) {
        promise.resolve(VersionUtils.getVersionCode())
    }

    /**
     * Unlike the two version getters above, this check needs the React application context.
     */
    @ReactMethod
    fun isUseHotPatch(promise: Promise) {
        promise.resolve(VersionUtils.isUseHotPatch(reactApplicationContext))
    }

    @ReactMethod
    fun getRNVersionName(promise: Promise) {
        promise.resolve("1.23.0")
    }

    @ReactMethod
    fun getHasNotifyPermission(promise: Promise) {
        // The result is resolved as a plain boolean: true when notifications are enabled for the
        // app, false otherwise.
        val notificationManager = NotificationManagerCompat.from(reactApplicationContext)
        val areNotificationsEnabled = notificationManager.areNotificationsEnabled()
        if (areNotificationsEnabled) {
            promise.resolve(true)
        } else {
            promise.resolve(false)
        }
    }

    override fun getName(): String {
        return "EnvironmentInfoModule"
    }

}
