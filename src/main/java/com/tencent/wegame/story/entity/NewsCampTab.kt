/*
 * Builds a camp tab page backed by a native GameCampsiteListFragment, created with the tab index,
 * the game id and this tab's id. Only the fragment's class and arguments reach the metadata.
 */
package com.tencent.wegame.story.entity

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.story.campsite.GameCampsiteListFragment

class NewsCampTab : CampTab() {
    override fun buildTabMetaData(tabIndex: Int, campGame: CampGame): TabPageMetaData {
        val fragment = GameCampsiteListFragment.newInstance(tabIndex, campGame.gameId, tabId)
        return TabPageMetaData(tabId, tabName, fragment.javaClass, fragment.arguments)
    }
}
