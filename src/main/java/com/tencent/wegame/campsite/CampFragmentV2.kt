/*
 * Shows a two-tab camp page: a React Native tab created through ReactNativeServiceProtocol and a
 * GameContentsManagerFragment tab. The search button is visible only on the first tab. A tab
 * switch comes either from SmartTabHelper or from the main_camp_tab_switch event, and the fragment
 * receives that event between onCreate and onDestroy. On each switch it ends tracking for the old
 * tab, stores the new index in curTabIdxForMTA and starts tracking again. getMtaParams reports
 * that index as tab_id.
 */
package com.tencent.wegame.campsite

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.campsite.databinding.FragmentCampNewBinding
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.contents.GameContentsManagerFragment
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.viewpagerindicator.PageIndicator

import java.util.ArrayList
import java.util.Properties

class CampFragmentV2 : WGFragment() {

    companion object {
        /**
         * Built once, the first time the companion is used, and shared by every instance of this
         * fragment. The fragment f only supplies its class and arguments to the metadata. If
         * createFragment returns null, this fails at f!!.
         */
        val tabPages: List<TabPageMetaData> = ArrayList<TabPageMetaData>().apply {
            val f = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)
                .createFragment("wegame_camp_tab_v2", Bundle())
            add(
                TabPageMetaData("0", "营地", f!!::class.java, f.arguments)
            )
            add(
                TabPageMetaData("1", "版块", GameContentsManagerFragment::class.java, Bundle())
            )
        }
    }

    private lateinit var binding: FragmentCampNewBinding

    private val tabHelper = SmartTabHelper()

    private fun initView() {
        with(tabHelper) {
            init(
                binding.tabIndicatorView as PageIndicator,
                binding.viewpager as ViewPager,
                childFragmentManager
            )
            // Runs on every tab change, whether it comes from the user or from switchToTab.
            listener = object : SmartTabHelper.ListenerAdapter() {
                override fun onSwitchTab(
                    fromTabIdx: Int,
                    fromTabMetaData: TabPageMetaData?,
                    toTabIdx: Int,
                    toTabMetaData: TabPageMetaData?
                ) {
                    super.onSwitchTab(fromTabIdx, fromTabMetaData, toTabIdx, toTabMetaData)
                    //切换幽浮tab需要切换PI
                    onTrackEnd()
                    // The index changes between the end call and the begin call. Anything that
                    // reads getMtaParams during onTrackEnd therefore sees the old tab, and during
                    // onTrackBegin the new one.
                    curTabIdxForMTA = toTabIdx
                    onTrackBegin()

                    // Tab 0 shows search. Every other tab hides it and sends report event 301000.
                    // INVISIBLE keeps the button's layout space, so the header does not shift.
                    if (toTabIdx == 0) {
                        binding.search.visibility = View.VISIBLE
                    } else {
                        binding.search.visibility = View.INVISIBLE
                        WGServiceManager.findService(ReportServiceProtocol::class.java)
                            .traceEvent(context!!, "301000")
                    }
                }
            }

            setPages(tabPages, 1)
            // Starts the tracked index from the helper's current tab, so tab_id is right before
            // any switch happens.
            curTabIdxForMTA = tabHelper.getCurTabIdx()
        }

        binding.search.setOnClickListener {
            val intent = Intent()
            // The intent names no component, so whichever activity handles the wgxpage scheme
            // opens the search page.
            val deepLink = "wgxpage://react_launcher?business_name=wegame_game_search&search_type=1&function_type=3";
            intent.data = Uri.parse(deepLink)
            this.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Selects PI tracking mode, which the onTrackEnd and onTrackBegin calls in the tab
        // listener drive.
        mtaMode = MtaMode.PI

        // Registers in onCreate and unregisters in onDestroy. The subscription therefore outlives
        // view recreation, and tabHelper must already be set up when an event arrives.
        WGEventCenter.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }

    @TopicSubscribe(topic="main_camp_tab_switch")
    fun onReceiveTabSwitch(bundle: Bundle) {
        // The payload carries tabId as a double, so it is truncated to an Int. A missing key reads
        // as 0.0, which selects the first tab.
        tabHelper.switchToTab(bundle.getDouble("tabId").toInt())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCampNewBinding.inflate(inflater, container, false)
        // initView reads binding, so it must run after the inflate.
        initView()

        return binding.root
    }

    /**
     * Stays -1 until initView sets it from the helper.
     */
    private var curTabIdxForMTA = -1
    override fun getMtaParams(): Properties {
        return Properties().apply {
            // Follows curTabIdxForMTA, the tab currently being tracked.
            setProperty("tab_id", curTabIdxForMTA.toString())
        }
    }

    override fun getPageName(): String {
        // Fixed page name, whichever tab is showing.
        return "WGGameCampMainViewController"
    }
}
