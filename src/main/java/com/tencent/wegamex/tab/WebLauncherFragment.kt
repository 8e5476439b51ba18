/*
 * Web fragment that sets its tracking mode to PI when created and leaves 50dp empty at the bottom
 * of the root view built by the parent class.
 */
package com.tencent.wegamex.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.SizeUtils
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.web.WebFragment

class WebLauncherFragment: WebFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setMtaMode(WGFragment.MtaMode.PI);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view super returns is discarded; rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // dp2px scales by screen density, so at density 3.0 this gives 150px.
        rootView?.setPadding(0, 0, 0, SizeUtils.dp2px(50f))
        return rootView;
    }
}
