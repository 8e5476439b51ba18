/*
 * Runs the React Native bundle named in its arguments and shows that bundle's root view, and
 * supplies the page name and parameters used for statistics. The argument bundleName is required;
 * mtaMode, mtaPageName and mtaParams are optional. onCreate registers with the event bus and sets
 * the statistics mode. onCreateView reports the page opening and replaces any previous delegate
 * with a new one. onDestroy unregisters from the event bus and destroys the delegate.
 */
package com.tencent.wegame.rn

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.ReactNativeServiceProtocol
import com.tencent.wegamex.service.business.ReportServiceProtocol
import java.util.Properties

class RNLauncherFragment : WGFragment() {
    private var delegate: ReactNativeServiceProtocol.RNDelegate? = null
    /**
     * Holds the class name until onCreateView sets it to "tab_" plus the bundle name.
     */
    private var pageName: String = RNLauncherFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WGEventBus.getDefault().register(this)

        // Defaults to PI; valueOf throws if the argument is not the name of a MtaMode constant.
        val mtaMode = arguments!!.getString("mtaMode", MtaMode.PI.name)
        setMtaMode(MtaMode.valueOf(mtaMode))
    }

    override fun getMtaPageName(): String {
        val pn = arguments!!.getString("mtaPageName")
        // A non-empty mtaPageName argument wins; otherwise pageName is used.
        if (TextUtils.isEmpty(pn)) {
            return pageName
        } else {
            return pn
        }
    }

    override fun getMtaParams(): Properties {
        val mtaParamBundle = arguments!!.getBundle("mtaParams")

        if (null != mtaParamBundle) {
            val params = Properties()
            for (key in mtaParamBundle.keySet()) {
                // Each entry is read with getString, so the bundle is expected to hold string
                // values.
                params.setProperty(key, mtaParamBundle.getString(key))
            }
            return params
        } else {
            return super.getMtaParams()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val bundleName = arguments!!.getString("bundleName")
        pageName = "tab_$bundleName"
        TLog.i(RNLauncherFragment::class.java.simpleName, "start run module=$bundleName")

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        reportService.traceEvent(context, "OpenPage_${pageName}", Properties())

        val service = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)
        // onCreateView can run more than once for one fragment instance, so the delegate from the
        // earlier view is destroyed before a new one is made.
        delegate?.let { service?.destroyDelegate(it) }
        delegate = service?.createDelegate(activity, bundleName!!, arguments)
        delegate?.start { }
        // Null when the service or the delegate is unavailable, leaving the fragment without a
        // view.
        return delegate?.rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        WGEventBus.getDefault().unregister(this)

        // Destroys the delegate made by the latest onCreateView.
        if (null != delegate) {
            WGServiceManager.findService(ReactNativeServiceProtocol::class.java)?.destroyDelegate(delegate!!)
        }
    }
}
