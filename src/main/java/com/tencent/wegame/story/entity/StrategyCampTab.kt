/*
 * Builds the tab page for a game's strategy section as a React Native fragment. The tab's args
 * carry the game id, the game name and a report source, plus tracking config. These go to the RN
 * service's createFragment, and only the resulting fragment's class and arguments go into the tab
 * metadata.
 */
package com.tencent.wegame.story.entity

import android.os.Bundle

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol

class StrategyCampTab : CampTab() {

    override fun buildTabMetaData(tabIndex: Int, campGame: CampGame): TabPageMetaData {
        val fragmentArgs = Bundle()
        fragmentArgs.putString("no_nav_bar", "1")
        fragmentArgs.putString("game_id", campGame.gameId.toString())
        fragmentArgs.putString("game_name", campGame.gameName)
        fragmentArgs.putString("report_src", "camp_tab")
        // Runs before createFragment, so anything it adds to fragmentArgs is passed to the fragment.
        fillRNFragmentArgsWithMTACfg(fragmentArgs, "game_strategy_home", tabIndex, this, campGame)

        // The !! operators throw if the service is not registered or if createFragment returns
        // null.
        val fragment = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)!!
                .createFragment("game_strategy_home", fragmentArgs)!!
        // The metadata keeps the fragment's class and arguments, not the created instance.
        return TabPageMetaData(tabId, tabName, fragment::class.java, fragment.arguments)
    }
}
