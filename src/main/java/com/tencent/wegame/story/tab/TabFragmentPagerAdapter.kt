/*
 * Backs a tab pager: it holds the tab list and builds one fragment per tab by its type (native,
 * RN, web, or a default story list). Each fragment's arguments are stamped with its position and
 * label id. getItem reads those two keys to reuse cached fragments, and getItemPosition reads them
 * to report moved or dropped pages after setList calls notifyDataSetChanged. Scroll offsets from
 * list fragments, and from web pages once they start loading, are forwarded to gameStoryTabHelper.
 * For web pages, the listener is kept as a view tag so it can be swapped on reload and removed in
 * destroyItem.
 */
package com.tencent.wegame.story.tab

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.story.GameStoryListFragment
import com.tencent.wegame.story.R
import com.tencent.wegame.story.contents.proto.GetStoryMainTabListProtocol
import com.tencent.wegame.story.tab.view.OptimizedCacheFragmentPagerAdapter
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol

class TabFragmentPagerAdapter constructor(val fm: FragmentManager, val gameStoryTabHelper: GameStoryTabHelper)
    : OptimizedCacheFragmentPagerAdapter(fm) {

    /**
     * Order here is the page order; index i is page i.
     */
    private val tabLableList = ArrayList<GetStoryMainTabListProtocol.GetStoryMainTabInfo>()

    /**
     * Replaces the whole list, leaving it empty for an empty input. notifyDataSetChanged then
     * makes the pager call getItemPosition for each live fragment.
     */
    fun setList(topics: List<GetStoryMainTabListProtocol.GetStoryMainTabInfo>) {
        tabLableList.clear()
        if (!ObjectUtils.isEmpty(topics)) {
            tabLableList.addAll(topics)
        }
        notifyDataSetChanged()
    }

    /**
     * The position must lie in 0 until getCount(), or the list access throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabLableList[position].cfg.name
    }

    override fun getCount(): Int {
        return tabLableList.size
    }

    /**
     * Compares against cfg.name, not cfg.id, and returns the first match or -1. With an empty
     * list, lastIndex is -1 and the loop is skipped. Example: names [A, B] and "B": i=0 misses,
     * 0<1 bumps i to 1, B matches, so it returns 1.
     */
    fun getPositionByTabId(tabName: String): Int {
        var i = 0
        val lastIndex = tabLableList.size - 1
        if (i <= lastIndex) {
            do {
                if (tabLableList[i].cfg.name == tabName)
                    return i
            } while (i++ < lastIndex)
        }

        return -1
    }

    /**
     * Finds the fragment's stored label id in the current list. The same index as the stored
     * position gives POSITION_UNCHANGED. A new index is written back into the arguments and
     * returned, e.g. stored 2, now at 0, so the argument becomes 0 and 0 is returned. A missing
     * label gives POSITION_NONE. Arguments must be non-null, which getItem ensures.
     */
    override fun getItemPosition(any: Any): Int {
        val fragment = any as Fragment
        val arguments = fragment.arguments
        val lableId = arguments!!.getString(GameStoryListFragment.ARG_LABLE_ID)
        val position = arguments.getInt(GameStoryListFragment.ARG_POSITION, -1)
        var j = 0
        val lastIndex = tabLableList.size - 1
        if (j <= lastIndex) {
            do {
                if (tabLableList[j].cfg.id == lableId) {
                    if (j == position) {
                        return PagerAdapter.POSITION_UNCHANGED
                    }
                    arguments.putInt(GameStoryListFragment.ARG_POSITION, j)
                    return j
                }
            } while (j++ < lastIndex)
        }
        return PagerAdapter.POSITION_NONE
    }

    /**
     * After the base removal, drops the scroll listener that handlerWebScroller stored in the view
     * tag, so the web observer no longer holds it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        super.destroyItem(container, position, any)
        if (any is WebProxyObserverServiceProtocol.WebFragmentInterface) {
            val onScrollChangedListener = any.getFragment()?.view?.getTag(R.id.game_tag_ll)
            if (null != onScrollChangedListener && onScrollChangedListener is WebProxyObserverServiceProtocol.OnScrollChangedListener) {
                any.getWebFragmentProxyLifecycleObserver()?.removeOnScrollChangedListener(
                    onScrollChangedListener)
            }
        }
    }

    /**
     * Reuses a cached fragment only when both its label id and its stored position match this tab.
     * Otherwise it builds a new one from label.type.
     */
    override fun getItem(position: Int): Fragment {
        val label = tabLableList[position].cfg
        if (cashFragment.size > 0) {
            for (cashFragment in cashFragment) {
                val arguments = cashFragment.arguments
                val lableId: String? = arguments!!.getString(GameStoryListFragment.ARG_LABLE_ID)
                val cachedPosition: Int = arguments.getInt(GameStoryListFragment.ARG_POSITION, -1)
                if (label.id == lableId && position == cachedPosition) {
                    return cashFragment
                }
            }
        }
        var fragment: Fragment? = null
        // "native" yields a fragment only for story_feeds_list. Other types, or a null result from
        // the RN or web service, fall through to the default list fragment below.
        when (label.type) {
            "native" -> if (label.businessName == "story_feeds_list") {
                fragment = EvaluationFeedsTabFragment()
            }
            "RN" -> {
                val reactNativeService = WGServiceManager.findService(
                    ReactNativeServiceProtocol::class.java)
                val arg = Bundle()
                arg.putString("no_nav_bar", "1")
                arg.putString("no_search", "1")
                fragment = reactNativeService.createFragment(label.businessName, arg)
            }
            "web" -> {
                var webFragment: Fragment? = null
                val webArg = Bundle()
                webArg.putString("url", label.webUrl)
                val service = WGServiceManager.findService(
                    WebProxyObserverServiceProtocol::class.java)
                service?.createWebFragment(webArg)?.let {
                    webFragment = it.getFragment()
                }
                // Hooks page loads so the scroll listener is attached once the page starts.
                handlerWebScroller(webFragment)
                fragment = webFragment
            }
        }
        if (null == fragment) {
            fragment = GameStoryListFragment.newInstance(
                position, label.id, label.name, false, label.hasBanner == 1,
                label.hasNews == 1, StoryMainTabListFragment::class.java)
        }
        // Merges into any existing arguments instead of replacing them, so bundles set by the RN
        // or web factories are kept. The cache lookup and getItemPosition depend on these two
        // keys.
        val arguments = Bundle()
        arguments.putInt(GameStoryListFragment.ARG_POSITION, position)
        arguments.putString(GameStoryListFragment.ARG_LABLE_ID, label.id)
        if (fragment.arguments == null) {
            fragment.arguments = arguments
        } else {
            fragment.arguments?.putAll(arguments)
        }
        // List fragments pass their scroll offsets straight to the helper.
        if (fragment is MonitorScrollerListener) {
            (fragment as MonitorScrollerListener).setScrollerListener(
                { t, oldt -> gameStoryTabHelper.handlerListScrollerEvent(t, oldt) })
        }
        return fragment
    }

    /**
     * On every onPageStarted, the listener kept in the view tag is removed before a new one is
     * added and stored there. While the view exists, a reload therefore replaces the listener
     * instead of stacking a second one.
     */
    private fun handlerWebScroller(webFragment: Fragment?) {
        if (webFragment == null) {
            return
        }
        if (webFragment is WebProxyObserverServiceProtocol.WebFragmentInterface) {
            val proxyObserver = (webFragment as WebProxyObserverServiceProtocol.WebFragmentInterface).getWebFragmentProxyLifecycleObserver()
            proxyObserver?.setPageLoadListener(object : WebProxyObserverServiceProtocol.OnPageLoadListener {
                override fun onPageStarted(view: View?) {
                    val oldListener = webFragment.view?.getTag(R.id.game_tag_ll)
                    if (oldListener is WebProxyObserverServiceProtocol.OnScrollChangedListener) {
                        (webFragment as WebProxyObserverServiceProtocol.WebFragmentInterface).getWebFragmentProxyLifecycleObserver()?.removeOnScrollChangedListener(
                            oldListener)
                    }
                    val mOnScrollChangedListener = object : WebProxyObserverServiceProtocol.OnScrollChangedListener {
                        // Only the vertical offsets t and oldt are forwarded; onPageEnd and
                        // onPageTop do nothing here.
                        override fun onScrollChanged(view: View?, webContentHeight: Float, l: Int, t: Int, oldl: Int, oldt: Int) {
                            gameStoryTabHelper.handlerListScrollerEvent(t, oldt)
                        }

                        override fun onPageEnd(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {

                        }

                        override fun onPageTop(view: View?, l: Int, t: Int, oldl: Int, oldt: Int) {
                        }

                        override fun isOnlyNotifyScrollChanged(view: View?): Boolean {
                            return true
                        }
                    }
                    webFragment.view?.setTag(R.id.game_tag_ll, mOnScrollChangedListener)
                    (webFragment as WebProxyObserverServiceProtocol.WebFragmentInterface).getWebFragmentProxyLifecycleObserver()?.addOnScrollChangedListener(
                        mOnScrollChangedListener)
                }

                override fun onPageFinished(view: View?) {

                }
            })
        }
    }

    /**
     * Ids follow the index, so a label that moves takes over the id of whatever page sat at its
     * new position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
