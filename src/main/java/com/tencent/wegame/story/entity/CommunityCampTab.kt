/*
 * Builds the tab page for a camp tab rendered by a React Native fragment named wegame_camp_tab.
 * The game id, game name and this tab, serialized as JSON, go into a Bundle.
 * fillRNFragmentArgsWithMTACfg extends that Bundle before the service creates the fragment.
 */
package com.tencent.wegame.story.entity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.story.campsite.protocol.QueryCampHeadGameListProto
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol

class CommunityCampTab : CampTab() {
    override fun buildTabMetaData(tabIndex: Int, campGame: CampGame): TabPageMetaData {
        val campTab: CampTab = this
        val fragmentArgs = Bundle().apply {
            putString("game_id", campGame.gameId.toString())
            putString("game_name", campGame.gameName)
            // The whole tab object travels as one JSON string, built with the proto's Gson
            // instance.
            putString("camp_tab", QueryCampHeadGameListProto.getGson().toJson(campTab))
        }
        fillRNFragmentArgsWithMTACfg(fragmentArgs, "wegame_camp_tab", tabIndex, campTab, campGame)
        // The !! throws NullPointerException if the service returns no fragment.
        val fragment: Fragment = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)
            .createFragment("wegame_camp_tab", fragmentArgs)!!
        // Only the fragment's class and arguments are passed on, not the instance itself.
        return TabPageMetaData(campTab.tabId, campTab.tabName, fragment.javaClass, fragment.arguments)
    }
}
