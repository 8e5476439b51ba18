/*
 * Describes one bottom tab and maps its intent URI to the fragment that shows the tab's page.
 */
package com.tencent.wegamex.tab

import android.net.Uri
import android.os.Bundle
import com.tencent.wegame.campsite.CampFragmentV2
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.gamelibrary.GameLibraryTabFragment
import com.tencent.wegame.rn.activity.RNLauncherFragment
import com.tencent.wegame.story.tab.GameStoryTabMainFragment

/**
 * tab 配置信息
 */

data class TabInfo(val title: String?, val key: String, val intent: String?, val theme: String?) {
    var tabAnimTheme: TabAnimTheme? = null
    val themes: HashMap<String, TabTheme> = HashMap()

    /**
     * Builds a new fragment on every read by matching the URI host; a host that matches none of
     * the cases gives a plain WGFragment.
     */
    val fragment: WGFragment get() {
        val tempUri = Uri.parse(intent)

        if (tempUri.host.equals("story_tab")) {
            return GameStoryTabMainFragment()
        } else if (tempUri.host.equals("game_library_tab")) {
            return GameLibraryTabFragment()
        } else if (tempUri.host.equals("camp_tab")) {
            return CampFragmentV2()
        } else if (tempUri.host.equals("react_launcher")) {
            val f = RNLauncherFragment()
            val bundleName = tempUri.getQueryParameter("business_name")
            val args = Bundle()
            args.putString("bundleName", bundleName)
            f.arguments = args
            return f
        } else if (tempUri.host.equals("web")){
            // Passes the url query parameter through as the url argument; it is null when the URI
            // has none.
            val f = WebLauncherFragment()
            f.arguments = Bundle()
            val url: String? = tempUri.getQueryParameter("url")
            f.arguments!!.putString("url", url)
            return f
        }
        return WGFragment()
    }

}
