/*
 * Implements the React Native delegate for a WGActivity. It creates a wrapper FrameLayout and a
 * React root view, and hands out the wrapper as its root view. It registers JS event observers
 * under generated string ids and removes them again by id. stop unmounts the React application
 * from the root view.
 */
package com.tencent.wegame.rn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegamex.components.smartprogress.SmartProgress
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import net.mischneider.MSREventBridgeAwareReactRootView

class RNDelegateImpl(private val activity: WGActivity, val bundleName: String, private val params: Bundle?) : ReactNativeServiceProtocol.RNDelegate {
    /**
     * getRootView returns this view, which is created in init.
     */
    private val mWrapperView: FrameLayout

    private val mReactRootView: MSREventBridgeAwareReactRootView

    private var mEmptyView: FrameLayout? = null

    private var mSmartProgress: SmartProgress? = null

    /**
     * Starts at 1024 and grows by one for each observer, so ids are unique within one delegate.
     */
    private var mNextObserverId = 1024

    /**
     * Maps an observer id to the pair of event name and handler.
     */
    private val mEventObserverMap: MutableMap<String, Pair<String, Function4<String, Bundle?, String, Activity, Unit>>> = mutableMapOf()

    init {
        mWrapperView = FrameLayout(activity)
        mReactRootView = MSREventBridgeAwareReactRootView(activity)
    }

    override fun getRootView(): View {
        return mWrapperView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun start(onCompleted: (error: Int) -> Unit) {
    }

    /**
     * Only the React application is unmounted. The wrapper view and the observer map stay as they
     * are.
     */
    override fun stop() {
        mReactRootView.unmountReactApplication()
    }

    override fun postEventToJs(eventName: String, params: Bundle) {

    }

    /**
     * The first call returns "1024" and the next returns "1025". The same event name can be
     * observed more than once, each time under its own id.
     */
    override fun observeEventFromJs(eventName: String, handler: (event: String, data: Bundle?, appId: String, activity: Activity) -> Unit): Any {
        val observerId = mNextObserverId.toString()
        mNextObserverId++
        mEventObserverMap.put(observerId, Pair(eventName, handler))
        return observerId
    }

    /**
     * Expects an id string returned by observeEventFromJs. A null or unknown value leaves the map
     * unchanged.
     */
    override fun removeObserver(observer: Any?) {
        mEventObserverMap.remove(observer)
    }

    private fun onHostPause(activity: Activity) {

    }

    private fun onHostResume(activity: Activity) {

    }

    private fun onHostDestroy(activity: Activity) {

    }

    private fun startReactApplication() {

    }

    companion object {
        /**
         * Holds the simple class name, "RNDelegateImpl".
         */
        val TAG: String = RNDelegateImpl::class.java.simpleName!!
    }
}
