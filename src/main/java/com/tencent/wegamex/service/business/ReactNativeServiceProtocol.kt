/*
 * Declares the React Native host service. createDelegate binds a JS module to an Activity and
 * returns an RNDelegate, which the host starts and feeds activity results and back presses before
 * releasing it with destroyDelegate. createFragment is the Fragment-based alternative. Observers
 * for JS events return opaque Any handles, which must be kept and passed back to removeObserver.
 */
package com.tencent.wegamex.service.business

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.tencent.wegamex.service.WGServiceProtocol

interface ReactNativeServiceProtocol: WGServiceProtocol {

    interface RNDelegate {

        /**
         * The result arrives through the callback as an integer error code, not as a return value.
         */
        fun start(onStart: (errorCode: Int) -> Unit)

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun onBackPressed(): Boolean

        /**
         * Keep the returned handle; it is the only argument removeObserver accepts.
         */
        fun observeEventFromJs(event: String, receiver: (eventName: String, map: Bundle?, url: String?, activity: Activity?) -> Unit): Any

        fun removeObserver(observer: Any)

        fun postEventToJs(event: String, params: Bundle?)

        fun getRootView(): View
    }

    fun createDelegate(activity: Activity, module: String, params: Bundle?) : RNDelegate

    fun destroyDelegate(delegate: RNDelegate)

    fun createFragment(module: String, params: Bundle?): Fragment

    fun observeEventFromJsModule(event: String, type: String?, receiver: (eventName: String, map: Bundle?, url: String?, activity: Activity?) -> Unit) : Any

    fun postEventToJsModule(event: String, parameters: Bundle?, type: String?) : Boolean

    fun onTrimMemory(level: Int)

    fun removeObserver(listener: Any)

}
