/*
 * Hosts a React Native bundle inside a fragment, with the bundle name and reporting setup all read
 * from the fragment arguments. onCreateView builds a WgxRNDelegate from those arguments, sends an
 * open-page trace event and returns the delegate's root view. Event-center registration lasts from
 * onCreateView to onDestroyView. Resume and pause post visibility events to JS.
 */
package com.tencent.wegame.rn.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.rn.WgxRNDelegate
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class RNLauncherFragment : WGFragment() {
    private var mWgxRNDelegate: WgxRNDelegate? = null
    /**
     * Starts as the class's simple name and becomes "tab_<bundleName>" once onCreateView runs.
     */
    private var pageName: String = RNLauncherFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode name comes from the arguments and falls back to PI when absent.
        setMtaMode(MtaMode.valueOf(arguments!!.getString(ARG_MTA_MODE, MtaMode.PI.name)))
    }

    override fun getPageName(): String? {
        val name = arguments!!.getString(ARG_MTA_PAGE_NAME)
        // A missing or empty argument falls back to pageName, e.g. "tab_home" after the view
        // exists.
        return if (TextUtils.isEmpty(name)) pageName else name ?: ""
    }

    override fun getMtaParams(): Properties {
        // A params bundle in the arguments replaces the base class's params entirely, each value
        // read as a string.
        val params = arguments!!.getBundle(ARG_MTA_PARAMS)
        if (params != null) {
            val properties = Properties()
            for (key in params.keySet()) {
                properties.setProperty(key, params.getString(key))
            }
            return properties
        }
        return super.getMtaParams()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Paired with unregister in onDestroyView, so registration follows the view's lifetime.
        WGEventCenter.getDefault().register(this)
        val bundleName = arguments!!.getString(ARG_BUNDLE_NAME)
        pageName = "tab_$bundleName"

        // The whole arguments bundle, including these ARG_ keys, is handed to the delegate.
        mWgxRNDelegate = WgxRNDelegate(this, context!!, bundleName, bundleName, arguments)
        // The callback value is ignored because the fragment has no navigation bar to toggle.
        mWgxRNDelegate?.start {
        }
        // Sent on each view creation, e.g. "OpenPage_tab_home", with empty properties.
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(context!!, "OpenPage_$pageName", Properties())
        TLog.i(RNLauncherFragment::class.java.simpleName, "start run module=$bundleName")

        return mWgxRNDelegate?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        WGEventCenter.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        mWgxRNDelegate?.postEventToJs("view_did_appear", null)
    }

    override fun onPause() {
        super.onPause()
        mWgxRNDelegate?.postEventToJs("view_did_disappear", null)
    }

    companion object {
        const val ARG_BUNDLE_NAME = "bundleName"
        const val ARG_MTA_MODE = "mtaMode"
        const val ARG_MTA_PAGE_NAME = "mtaPageName"
        const val ARG_MTA_PARAMS = "mtaParams"
    }
}
