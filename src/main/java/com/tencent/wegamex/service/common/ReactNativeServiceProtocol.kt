package com.tencent.wegamex.service.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Both observe functions return an opaque, possibly null token. Keep it and pass that same object
 * to the matching removeObserver, since handlers are only removed that way.
 */
interface ReactNativeServiceProtocol : WGServiceProtocol {

    /**
     * A delegate serves one activity. The host must forward that activity's onActivityResult and
     * onBackPressed calls to it for the JS side to see them.
     */
    interface RNDelegate {
        fun getRootView(): View

        /**
         * Should be invoked when this delegate's corresponding activity's
         * [Activity.onActivityResult] method is called.
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        /** Should be invoked when this delegate's corresponding activity's [Activity.onBackPressed] method is called. */
        fun onBackPressed(): Boolean

        fun start(onCompleted: ((Int) -> Unit))
        fun stop()

        /**
         * 发送事项到JS Module
         */
        fun postEventToJs(eventName: String, params: Bundle)

        /**
         * 监听来自JS Module的事件
         *
         * @param eventName 事件的名称
         * @param handler 事项处理函数
         *
         * @return 事件观察者，可通过调用[removeObserver]函数来移除监听，注意不要遗漏；推荐在[Activity.onDestroy]时移除。
         */
        fun observeEventFromJs(eventName: String, handler: (eventName: String, eventParams: Bundle?, jsReturn: String, jsCallback: Activity) -> Unit): Any?

        /**
         * 移除来自JS Module的事件监听者
         */
        fun removeObserver(observer: Any?)
    }

    /**
     * Returns null when no delegate can be made, so callers must handle that. A delegate obtained
     * here is the one to hand to destroyDelegate.
     */
    fun createDelegate(activity: Activity, bundleName: String, params: Bundle): RNDelegate?

    fun destroyDelegate(rnDelegate: RNDelegate)

    /**
     * Nullable like createDelegate, so check before adding it to a transaction.
     */
    fun createFragment(bundleName: String, params: Bundle): Fragment?

    /**
     * 发送事件给JS Module
     * @param eventName 事件的名称
     * @param params 事件的参数
     * @param targetModule 目标JS Module
     *
     * @return 返回true说明执行成功或者接受了该操作，否则JS Module没有启动或加载成功
     */
    fun postEventToJsModule(eventName: String, params: Bundle?, targetModule: String?): Boolean


    /**
     * 监听来自JS Module的事件
     *
     * @param eventName 事件的名称
     * @param targetModule 目标JS Module
     * @param handler 监听函数
     *
     * @return 事件观察者，可通过调用[removeObserver]函数来移除监听，注意不要遗漏；推荐在[Activity.onDestroy]时移除。
     */
    fun observeEventFromJsModule(
        eventName: String,
        targetModule: String,
        handler: (eventName: String, eventParams: Bundle?, jsReturn: String, jsCallback: Activity) -> Unit
    ): Any?

    fun removeObserver(observer: Any?)

}
