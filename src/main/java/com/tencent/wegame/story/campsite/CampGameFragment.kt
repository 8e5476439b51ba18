/*
 * Shows the inner tabs of one game inside CampFragment. onCreate parses the "game_json" argument
 * into campGame, which must happen before onCreateView because initViews and getMtaParams read it.
 * initViews builds one tab per tabList entry and hides the indicator and split line unless there
 * are at least two. tabIndex tracks the current tab, so tab id and type can be added to reports,
 * and each tab switch ends tracking and then starts it again.
 */
package com.tencent.wegame.story.campsite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.story.campsite.protocol.QueryCampHeadGameListProto
import com.tencent.wegame.story.databinding.FragmentCampGameBinding
import com.tencent.wegame.story.entity.CampGame
import com.viewpagerindicator.PageIndicator
import java.util.Properties

class CampGameFragment : WGFragment() {
    companion object

    private lateinit var campGame: CampGame

    /**
     * Holds -1 until the tabs are set; getMtaParams then reports only game_id.
     */
    private var tabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.EI_WITH_DURATION)

        val bundle = arguments!!
        // Throws if the arguments or the string are missing, so this fragment must be created with
        // the bundle built by CampFragment.
        val ret = bundle.get("game_json") as String
        campGame = QueryCampHeadGameListProto.getGson().fromJson(ret, CampGame::class.java)
    }

    private lateinit var binding: FragmentCampGameBinding

    private val tabHelper = SmartTabHelper()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCampGameBinding.inflate(inflater, container, false)
        initViews()

        return binding.root
    }

    private fun initViews() {
        tabHelper.bindViewPager(binding.tabIndicatorView as PageIndicator, binding.viewPager as ViewPager, childFragmentManager)

        tabHelper.setListener(object : SmartTabHelper.ListenerAdapter() {
            override fun onTabSelected(oldIndex: Int, oldTabMeta: TabPageMetaData?, newIndex: Int, newTabMeta: TabPageMetaData?) {
                super.onTabSelected(oldIndex, oldTabMeta, newIndex, newTabMeta)
                // Close the duration report of the old tab before switching, then start one for the new tab
                onTrackEnd()
                tabIndex = newIndex
                onTrackBegin()

                // newIndex indexes tabList directly, because the tabs were built from that list in
                // the same order.
                ReportUtils.reportEvent_switchGameTab(context!!, campGame.gameId, campGame.tabList[newIndex].tabId, campGame.tabList[newIndex].tabType)
            }
        })

        // Each tab's metadata is built from its position and the whole game.
        campGame.tabList.mapIndexed { index, camp ->
            camp.buildTabMetaData(index, campGame)
        }.also {
            tabHelper.setTabs(it, 1)
            tabIndex = tabHelper.selectedIndex

            // One tab hides both views; two or more tabs show them.
            binding.tabIndicatorView.visibility = if (it.size > 1) View.VISIBLE else View.GONE
            binding.splitLineView.visibility = if (it.size > 1) View.VISIBLE else View.GONE
        }
    }

    override fun getMtaParams(): Properties {
        val extras = Properties()
        extras.setProperty("game_id", campGame.gameId.toString())
        // getOrNull keeps an index of -1 or one out of range from throwing; no tab fields are
        // added in that case.
        val tab = campGame.tabList.getOrNull(tabIndex)
        if (tab != null) {
            extras.setProperty("tab_id", tab.tabId)
            extras.setProperty("tab_type", tab.tabType.toString())
        }
        return extras
    }
}
