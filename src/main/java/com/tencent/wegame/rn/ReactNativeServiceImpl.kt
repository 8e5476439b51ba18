package com.tencent.wegame.rn

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.rn.activity.RNLauncherFragment
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import com.tencent.wgx.rn.extend.msr_event.RNEventHandler
import java.security.InvalidParameterException
import net.mischneider.MSREventBridgeReceiverCallback

class ReactNativeServiceImpl : ReactNativeServiceProtocol {

    override fun createDelegate(activity: Activity, bundleName: String, params: Bundle): ReactNativeServiceProtocol.RNDelegate {
        // Only WGActivity hosts are supported; any other activity throws.
        if (activity is WGActivity) {
            return RNDelegateImpl(activity, bundleName, params)
        }
        throw InvalidParameterException("The activity argument must be an instance of WGActivity class")
    }

    override fun destroyDelegate(rnDelegate: ReactNativeServiceProtocol.RNDelegate) {

    }

    override fun postEventToJsModule(eventName: String, params: Bundle?, targetModule: String?): Boolean {
        WgxRNEventManager.getInstance().postGlobleRNEvent(eventName, params, targetModule)
        // Always reports success; the result of posting is not checked.
        return true
    }

    override fun observeEventFromJsModule(eventName: String, targetModule: String, handler: (String, Bundle?, String, Activity) -> Unit): Any {
        val obj = object : RNEventHandler {
            override fun onHandleEventCallback(view: View?,
                                               name: String, bundle: ReadableMap?,
                                               callback: MSREventBridgeReceiverCallback): Boolean {
                // Both callbacks use the same filter. A null view or a different event name is not
                // handled, and a null targetModule matches every module.
                if (view == null || !TextUtils.equals(eventName, name)) {
                    return false
                }

                if (targetModule != null) {
                    if (!TextUtils.equals(targetModule, view.getTag(R.id.tag_rn_view_module_name) as String)) {
                        return false
                    }
                }
                handler(name, Arguments.toBundle(bundle), view.getTag(R.id.tag_rn_view_module_name) as String, view.context as Activity)
                return true
            }

            override fun onHandleEvent(view: View?,
                                       name: String, bundle: ReadableMap?): Boolean {
                if (view == null || !TextUtils.equals(eventName, name)) {
                    return false
                }

                if (targetModule != null) {
                    if (!TextUtils.equals(targetModule, view.getTag(R.id.tag_rn_view_module_name) as String)) {
                        return false
                    }
                }
                handler(name, Arguments.toBundle(bundle), view.getTag(R.id.tag_rn_view_module_name) as String, view.context as Activity)
                return true
            }
        }
        WgxRNEventManager.getInstance().addRNEVentHandler(obj)
        // The hash code is the token callers pass back to removeObserver.
        return obj.hashCode()
    }

    override fun removeObserver(observer: Any?) {
        // Tokens that are not Int are ignored.
        if (observer is Int) {
            WgxRNEventManager.getInstance().removeRNEVentHandlerByHash(observer as Int)
        }
    }

    override fun createFragment(bundleName: String, params: Bundle): Fragment {
        val launherFragment = RNLauncherFragment()
        // The caller's own Bundle gets the bundleName key, overwriting any value it already held.
        launherFragment.arguments = (params ?: Bundle()).apply { putString("bundleName", bundleName) }
        return launherFragment
    }
}
