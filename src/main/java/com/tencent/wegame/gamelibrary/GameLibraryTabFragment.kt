/*
 * Shows the game library as a ViewPager of tabs with a page indicator, one page per tab label. The
 * fragment stays subscribed to event topics from onCreate to onDestroy and builds the pager in
 * onCreateView. The pager starts with one default tab. Topic events either pass a new label list
 * to the labels model or refresh the child pages. The nested adapter keys each page by its label
 * id, so after the list changes, a surviving page is reused at its new index and a removed label's
 * page is dropped.
 */
package com.tencent.wegame.gamelibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.gamelibrary.Lifecycle.LifecycleFragmentExt
import com.tencent.wegame.gamelibrary.adapter.OptimizedCacheFragmentPagerAdapter
import com.tencent.wegame.gamelibrary.bean.GameTabLabelsResult
import com.tencent.wegame.gamelibrary.util.Refreshable
import com.tencent.wegame.gamelibrary.viewmodel.GameTabLabelsModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.viewpagerindicator.TabPageIndicator

class GameLibraryTabFragment : LifecycleFragmentExt(), Refreshable {
    private var gameTabLabelsModel: GameTabLabelsModel? = null

    private var isInit = true
    private var viewPager: ViewPager? = null
    private var pagerAdapter: PageAdatper? = null

    private var sessionObserver: Observer<SessionServiceProtocol.SessionState>? = null
    private var gameTabLabelsResultObserver: Observer<GameTabLabelsResult>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, so topic handlers can still run after
        // onDestroyView, while the view is gone.
        WGEventCenter.getDefault().register(this)

        mtaMode = WGFragment.MtaMode.PI
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.tab_fragment_game_library, container, false)
        init(view)

        showContentsManagerFirstTime()

        return view
    }

    /**
     * Detaches whichever session and labels observers were set, so they do not outlive the
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        sessionObserver?.let {
            WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(it)
        }

        gameTabLabelsModel?.let { m ->
            gameTabLabelsResultObserver?.let { o ->
                m.removeObserver(o)
            }
        }
    }

    private fun init(rootView: View) {
        // Pages belong to childFragmentManager, which is the same manager that refresh and
        // onRefreshGameTabEvent walk to reach the pages.
        pagerAdapter = PageAdatper(childFragmentManager)

        val pageindicator = rootView.findViewById<TabPageIndicator?>(R.id.pageindicator)
        viewPager = rootView.findViewById<ViewPager?>(R.id.viewpager)
        // Smooth scrolling is switched off only when the layout actually provides a WGViewPager.
        if (viewPager is WGViewPager) {
            (viewPager as WGViewPager).switchSmoothScoll = false
        }
        viewPager?.adapter = pagerAdapter
        pageindicator?.setViewPager(viewPager)

        // 默认查询内容
        pagerAdapter?.setList(mutableListOf(
                GameLibTabLabelInfo(1, "精选")
        ))
    }

    /**
     * Always reports success, and it reaches only the child pages that the helper treats as
     * visible.
     */
    override fun refresh(): Boolean {
        Refreshable.Helper.refreshVisibleFragments(childFragmentManager)
        return true
    }

    @TopicSubscribe(topic = "notify_load_game_lib_tab_data")
    fun onChangeGameTabsEvent(tableList: MutableList<GameLibTabLabelInfo>) {
        gameTabLabelsModel?.updateGameTabLabelsCache(tableList)
    }

    @TopicSubscribe(topic = "RefreshGameTabEvent")
    fun onRefreshGameTabEvent() {
        Refreshable.Helper.refreshFragments(childFragmentManager, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }


    class PageAdatper(fm: FragmentManager) : OptimizedCacheFragmentPagerAdapter(fm) {

        /**
         * The order of this list decides page positions and titles, and each label_id also serves
         * as that page's identity in getItemId and getItemPosition.
         */
        private val tabLableList: ArrayList<GameLibTabLabelInfo> = java.util.ArrayList()

        /**
         * An empty list clears every page; notifyDataSetChanged then makes the pager call
         * getItemPosition for each page it holds.
         */
        fun setList(topics: MutableList<GameLibTabLabelInfo>) {
            tabLableList.clear()
            if (!ObjectUtils.isEmpty(topics)) {
                tabLableList.addAll(topics)
            }
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabLableList[position].label_name
        }


        override fun getCount(): Int {
            return tabLableList.size
        }

        override fun getItemId(position: Int): Long {
            /*
                PagerAdapter#notifyDataSetChanged 时，如果 item 的 position 和 id 不因数据更改而有变化，就不会重建 fragment，直接通过 instantiateItem 中生成的 tag 去找到原 fragment 再使用。
                直接返回 position 真正的 position 和 id 值，就会导致重建 item fragment
             */
            return tabLableList[position].label_id.toLong()
        }

        /**
         * Searches the current labels for the page's stored label id and returns the first match.
         * For example, take a page whose arguments hold label 5 at position 1. If the new list is
         * [5, 1], the match is at index 0, which differs from 1, so 0 is written back into the
         * page's arguments and returned. If the list is [1, 5], the match stays at index 1 and the
         * result is POSITION_UNCHANGED. If label 5 is gone, the result is POSITION_NONE and the
         * pager removes the page. This throws if a page fragment has no arguments.
         */
        override fun getItemPosition(`object`: Any): Int {
            val fragment = `object` as Fragment
            val arguments = fragment.arguments
            val label_id = arguments!!.getInt(GameLibraryFragment.ARG_LABLE_ID)
            // The default of -1 never equals a real index, so a page with no stored position is
            // always treated as moved and gets its position recorded.
            val mOldPos = arguments.getInt(GameLibraryFragment.ARG_POSITION, -1)

            var last = tabLableList.size - 1
            var index = 0
            if (last >= index) {
                do {
                    // Stepping from Int.MAX_VALUE wraps next to Int.MIN_VALUE, which fails the
                    // loop test instead of overflowing; the loop visits indices 0 through last.
                    val next = if (index != Int.MAX_VALUE) index + 1 else Int.MIN_VALUE
                    val item = tabLableList[index]
                    if (item.label_id == label_id) {
                        return if (index == mOldPos) {
                            // Position hasn't changed, content maybe changed.
                            -1 // PagerAdapter.POSITION_UNCHANGED
                        } else {
                            // ViewPager曾缓存该fragment，但数据更新后已与原位置不同，记录并返回新位置
                            arguments.putInt(GameLibraryFragment.ARG_POSITION, index)
                            index
                        }
                    }
                    index = next

                } while (next <= last)
            }

            return PagerAdapter.POSITION_NONE
        }

        // 游戏库只有101这个tab在使用reactNative
        override fun getItem(position: Int): Fragment {
            val label_id = tabLableList[position].label_id
            val label_name = tabLableList[position].label_name
            if (label_id == 101) {
                val protocol = WGServiceManager.findService(ReactNativeServiceProtocol::class.java)
                val arguments = Bundle()
                // The React Native page stores its position and label id under the same keys that
                // getItemPosition reads.
                arguments.putInt(GameLibraryFragment.ARG_POSITION, position)
                arguments.putInt(GameLibraryFragment.ARG_LABLE_ID, label_id)

                arguments.putString("no_nav_bar", "1")
                // 近实时排行mta 固定写法
                arguments.putString("mtaMode", WGFragment.MtaMode.EI_WITH_DURATION.name)
                arguments.putString("mtaPageName", "gamelibrary_tab_switch")

                var bundle = Bundle()
                bundle.putString("tab_name", label_name)

                arguments.putBundle("mtaParams", bundle)

                // Throws if the service returns no fragment for this name.
                return protocol.createFragment("wegame_game_hot_rank", arguments)!!

            } else {
                // Every label other than 101 becomes a GameLibraryFragment built from its
                // position, id and name.
                return GameLibraryFragment.newInstance(position, label_id, label_name)
            }
        }
    }

    private fun showContentsManagerFirstTime() {

    }
}
