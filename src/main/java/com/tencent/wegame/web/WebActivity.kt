/*
 * Hosts one WebFragment in the web_fragment container. It copies the title, url, resume reload
 * flag and proxy IP from the launching intent into the fragment's arguments, and lets that
 * fragment handle back presses before the activity does.
 */
package com.tencent.wegame.web

import android.os.Bundle
import android.text.TextUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import java.net.URLDecoder

@NavigationBar
class WebActivity : WGActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun onCreate() {
        super.onCreate()

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment = WebFragment()
        // A fresh Bundle is set before any put, which is what keeps the !! dereferences below from
        // failing.
        fragment.arguments = Bundle()

        val title = getIntentParameter("title", "")
        if (!TextUtils.isEmpty(title)) {
            fragment.arguments!!.putString("title", title)
        }

        // The url arrives encoded in the intent and is decoded before being handed on, for example
        // "a%2Fb" becomes "a/b".
        val url = URLDecoder.decode(getIntentParameter("url"))
        if (!TextUtils.isEmpty(url)) {
            fragment.arguments!!.putString("url", url)
        }

        // Each value is stored only when non-empty, so the fragment sees a missing key rather than
        // an empty string.
        val reloadFlag = getIntentParameter("on_resume_reload_flag")
        if (!TextUtils.isEmpty(reloadFlag)) {
            fragment.arguments!!.putString("on_resume_reload_flag", reloadFlag)
        }

        val proxyIp = getIntentParameter("proxy_ip", "")
        if (!TextUtils.isEmpty(proxyIp)) {
            fragment.arguments!!.putString("proxy_ip", proxyIp)
        }

        // Replacing the fragment means a recreated activity ends up with one WebFragment in the
        // container rather than a stack of them.
        transaction.replace(R.id.web_fragment, fragment)
        transaction.commit()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.web_fragment)
        // If the fragment reports that it handled back, the activity stops there. Otherwise the
        // default back behaviour runs.
        if (fragment != null && fragment is WebFragment) {
            val webFragment = fragment as WebFragment?
            if (webFragment!!.onBackPressed()) return
        }

        super.onBackPressed()
    }
}
