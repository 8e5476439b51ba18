package com.tencent.wegame.story.entity

import android.os.Bundle

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol

class StrategyCampTab : CampTab() {

    /**
     * Only the fragment's class and arguments reach TabPageMetaData; the instance created here is
     * not kept.
     */
    override fun buildTabMetaData(tabIndex: Int, campGame: CampGame): TabPageMetaData {
        val args3 = Bundle()
        args3.putString("no_nav_bar", "1")
        args3.putString("game_id", campGame.gameId.toString())
        args3.putString("game_name", campGame.gameName)
        args3.putString("report_src", "camp_tab")
        // Runs before createFragment, so anything it adds to args3 is passed to the fragment.
        fillRNFragmentArgsWithMTACfg(args3, "game_strategy_home", tabIndex, this, campGame)

        // Requires a registered ReactNativeServiceProtocol; otherwise !! throws.
        val fragment3 = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)!!
                .createFragment("game_strategy_home", args3)!!
        return TabPageMetaData(tabId, tabName, fragment3::class.java, fragment3.arguments)
    }
}
