/*
 * Shows one tab of a story feed: a refresh asks for pinned (top) stories first, and that request's
 * success or failure starts the first feed page, which gets the pinned items put in front. When
 * needTopMenu is set, a page-entry request fills the shared topMenuEntity, and setMenuData inserts
 * it only once neither the top-story load nor the list load is in flight. The flags
 * isLoadTopDataIng and isLoadingList are the shared state that keeps overlapping requests out. For
 * tabs whose last response was recommended, switching tabs saves and restores that tab's items and
 * ids, and a session change clears them and reloads.
 */
package com.tencent.wegame.story

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.entity.StoryEmptyEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.TopMenuEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegame.story.protocol.GetPageEntryListProtocol
import com.tencent.wegame.story.protocol.QueryStoryFeedsListProto
import com.tencent.wegame.story.protocol.QueryTopStoryFeedsProto
import com.tencent.wegame.story.tab.ViewVisibleObserver
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import java.util.Properties

/**
 * Open so newInstance can build subclasses through fragmentClazz; any such class must extend this
 * one for the cast there to hold.
 */
open class GameStoryListFragment : BaseStoryFeedsFragment() {

    /**
     * Set in loadTopStory before the request and cleared in either callback; while true, a second
     * loadTopStory returns at once and setMenuData does nothing.
     */
    private var isLoadTopDataIng = false
    /**
     * True from sending a list request until its callback runs; loadFeedsList returns early while
     * it is set, so a loadMore during a refresh is dropped.
     */
    var isLoadingList = false
    /**
     * Top items from the latest top-story response; they are put in front of every non-UP page,
     * and the field is null after a failed top request.
     */
    private var topStoryFeedsEntity: List<StoryEntity>? = null

    private var tabPos = -1
    private var tabName = ""
    /**
     * Read from arguments; when false, refresh skips the page-entry request and setMenuData never
     * inserts the menu.
     */
    private var needTopMenu = true
    /**
     * Makes the next empty-cursor list load use SLIDE_TYPE_FIRST and is cleared by that load; the
     * session observer reloads only once this is false.
     */
    private var isFirstReflesh = true

    /**
     * Per-tab snapshots keyed by tab id; entries are written only for tabs whose last response set
     * tabItemsRecommend to true.
     */
    private val tabPageItems = hashMapOf<String, ArrayList<Any>>()
    private val tabPageFeedIds = hashMapOf<String, HashSet<String>>()
    private val tabItemsRecommend = hashMapOf<String, Boolean>()
    override fun getModuleName(): String {
        return FeedsConstant.STORY
    }
    /**
     * Adds the visibility observer to the base context map so items can follow this page's resume
     * and pause.
     */
    override fun prepareContextData(): MutableMap<String, Any> {
        val contextData = super.prepareContextData() as HashMap
        contextData["ViewVisibleObserver"] = viewVisibleObserver
        return contextData
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observeForever is not tied to a lifecycle, so the matching removeObserver in onDestroy
        // is what stops this fragment from being kept alive by the session state.
        WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().observeForever(sessionObserver)
    }

    override fun onDestroy() {
        WGServiceManager.findService(SessionServiceProtocol::class.java).getSessionState().removeObserver(sessionObserver)
        super.onDestroy()
    }

    override fun getMtaParams(): Properties? {
        val pro = Properties()
        pro.put("tab_name",tabName)
        return pro
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isFirstReflesh = true
        // Arguments come from newInstance; without them the !! reads throw.
        tabPos = arguments!![ARG_POSITION] as Int
        tabId = arguments!![ARG_LABLE_ID] as String
        tabName = arguments!![ARG_LABLE_NAME] as String
        if (arguments!![ARG_LABLE_NAME] != null) {
            needTopMenu = arguments!!["needTopMenu"] as Boolean
        }
        setTabInfo(tabId, tabName)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getStoryEmptyEntity(): StoryEmptyEntity {
        val entity = StoryEmptyEntity()
        entity.emptyMsg = "暂无内容"
        return entity
    }

    /**
     * Resumes video autoplay only if the page is visible to the user; hide always pauses it.
     */
    fun show() {
        if (isVisibleToUser) autoPlayRecyclerViewController?.updateVideoState(true)
    }

    fun hide() {
        autoPlayRecyclerViewController?.updateVideoState(false)
    }

    /**
     * Cursor from the last successful list response; loadMore sends it back as the query flag.
     */
    var nextStartIdx = ""
    /**
     * Doc id of the last item in the last UP page; it is sent only with UP requests and is empty
     * otherwise.
     */
    private var lastDocId: String = ""

    override fun onVisible() {
        super.onVisible()
        viewVisibleObserver.onResume()
    }

    override fun onInVisible() {
        super.onInVisible()
        viewVisibleObserver.onPause()
    }

    private val viewVisibleObserver = ViewVisibleObserver()

    /**
     * Does nothing for the same id or an empty id. Otherwise it saves the current tab's items and
     * ids if that tab was recommended, then restores the new tab's snapshot if it was recommended.
     * For example, going A (recommended) to B and back to A shows A's old items at once, before
     * the refresh replaces them.
     */
    fun updateTabInfo(tabId: String?, tabName: String?) {
        if (TextUtils.equals(this@GameStoryListFragment.tabId, tabId)) return
        if (TextUtils.isEmpty(tabId).not()) {
            val pro = Properties()
            pro.put("new_tab_id", tabId)
            ReportUtils.reportStoryPropertiesEvent(activity!!, "story_tab_change", pro)
            if (tabItemsRecommend[this@GameStoryListFragment.tabId] == true) {
                tabPageItems[this@GameStoryListFragment.tabId] = ArrayList<Any>().apply { addAll(this@GameStoryListFragment.feedsItems) }
                val tmp = hashSetOf<String>()
                tmp.addAll(this@GameStoryListFragment.feedsIds)
                tabPageFeedIds[this@GameStoryListFragment.tabId] = tmp
            }
            this@GameStoryListFragment.feedsItems.clear()
            this@GameStoryListFragment.feedsIds.clear()
            if (tabItemsRecommend[tabId] == true) {
                if ((tabPageItems[tabId]?.size ?: 0) > 0) this@GameStoryListFragment.feedsItems.addAll(tabPageItems[tabId]!!)
                if ((tabPageFeedIds[tabId]?.size ?: 0) > 0) this@GameStoryListFragment.feedsIds.addAll(tabPageFeedIds[tabId]!!)
            }

            // Written back to arguments so a later onCreateView reads the new tab rather than the
            // original one.
            arguments!!.putString(ARG_LABLE_ID, tabId)
            arguments!!.putString(ARG_LABLE_NAME, tabName ?: "")
            this@GameStoryListFragment.tabId = tabId!!
            this@GameStoryListFragment.tabName = tabName ?: ""
            setTabInfo(tabId, tabName)
            this@GameStoryListFragment.getRecycleView()?.scrollToPosition(0)
            // The reload after a tab switch is a FIRST load again.
            isFirstReflesh = true
            refresh()
        }
    }

    /**
     * Stores the report properties that loadFeedsList later reads from extraBundle; an empty tabId
     * leaves the bundle as it was.
     */
    open fun setTabInfo(tabId: String?, tabName: String?) {
        if (!TextUtils.isEmpty(tabId)) {
            val pro = Properties()
            pro[FeedsConstant.TAB_ID] = tabId
            pro[FeedsConstant.TAB_NAME] = tabName
            pro[FeedsConstant.REPORT_PREF] = this.getModuleName()
            extraBundle.putSerializable(FeedsConstant.REPORT_PROPERTY, pro)
        }
    }

    override fun newFeedsSplitLayout(): Int {
        return R.layout.layout_story_refresh_flag
    }

    /**
     * The manual flag is ignored; every refresh reloads the menu (if enabled) and the list from
     * the start.
     */
    override fun refresh(manual: Boolean) {
        if (needTopMenu) loadPageEntryList()
        loadDataList("")
    }

    override fun loadMore() {
        loadFeedsList(nextStartIdx)
    }

    /**
     * An empty flag goes through the top-story request, which then starts the list; a non-empty
     * flag asks for the list directly.
     */
    open fun loadDataList(queryFlag: String) {
        if (this.context == null) {
            return
        }

        if (TextUtils.isEmpty(queryFlag)) {
            loadTopStory()
        } else {
            loadFeedsList(queryFlag)
        }
    }


    private fun loadPageEntryList() {
        // The result is written into topMenuEntity, which is held in the companion and so shared
        // by every instance.
        GetPageEntryListProtocol().postReq(false, GetPageEntryListProtocol.Param(), object : ProtocolCallback<GetPageEntryListProtocol.Result> {
            override fun onSuccess(result: GetPageEntryListProtocol.Result) {
                TLog.d(TAG, "onSuccess")
                if (context == null || isDetached) {
                    return
                }
                topMenuEntity.pageEntrys = result.pageEntrys
                setMenuData()
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.e(TAG, "GetPageEntryListProtocol errorCode=$errorCode")
            }
        })
    }

    /**
     * Called after the menu arrives and after each non-UP list result, so whichever finishes last
     * inserts the menu. For example, if the menu returns while the list is loading, it is skipped
     * here, and the list's onSuccess inserts it.
     */
    private fun setMenuData() {
        if (needTopMenu && !isLoadTopDataIng && !isLoadingList) {
            val contentList = arrayListOf<Any>(topMenuEntity)
            topDataChanged(true, true, false, contentList)
            feedsIds.add(topMenuEntity.feedId)
        }
    }

    private fun loadTopStory() {
        synchronized(this) {
            if (isLoadTopDataIng) {
                return
            }
            isLoadTopDataIng = true
        }

        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()

        QueryTopStoryFeedsProto().postReq(false, QueryTopStoryFeedsProto.Param(userId, tabId), object : ProtocolCallback<QueryTopStoryFeedsProto.Result> {
            // Belongs to this one callback object, so each top request chains at most one list
            // load.
            var hasLoadList = false
            override fun onSuccess(result: QueryTopStoryFeedsProto.Result) {
                TLog.d(TAG, "onSuccess")
                if (context == null || isDestroyed_) {
                    return
                }

                // Old pinned items stop showing as pinned; those repeated in the new list are then
                // removed so prepending the new list does not duplicate them.
                if (topStoryFeedsEntity != null) {
                    for (item in topStoryFeedsEntity!!) {
                        item.isTop = 0
                    }
                    // Drop previously shown top items that come back in the new top list
                    for (topItem in result.contentList) {
                        for (old in topStoryFeedsEntity!!) {
                            if (old == null) continue
                            if (TextUtils.equals(old.feedId, topItem?.feedId)) {
                                adapter?.removeBean(old)
                                feedsIds.remove(old.feedId)
                                break
                            }
                        }
                    }
                }
                topStoryFeedsEntity = result.contentList

                synchronized(this) {
                    isLoadTopDataIng = false
                }
                if (!hasLoadList) {
                    loadFeedsList("")
                    hasLoadList = true
                }
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.e(TAG, "loadTopStory errorCode=" + errorCode)
                if (context == null || isDestroyed_) {
                    return
                }
                synchronized(this) {
                    isLoadTopDataIng = false
                }
                // With no top items, the next page is shown without pinned entries.
                topStoryFeedsEntity = null
                if (!hasLoadList) {
                    loadFeedsList("")
                    hasLoadList = true
                }
            }
        })
    }

    /**
     * The slide type follows the flag: empty on the first load gives FIRST, empty later gives
     * DOWN, and any non-empty flag gives UP.
     */
    private fun loadFeedsList(nextStartQueryFlag: String) {
        TLog.i(TAG, "x tabId=" + tabId + " nextStartQueryFlag=" + nextStartQueryFlag)
        if (isLoadingList) return
        isLoadingList = true

        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        var slidetype = QueryStoryFeedsListProto.SLIDE_TYPE_DOWN
        if (nextStartQueryFlag.isNullOrEmpty()) {
            if (isFirstReflesh) {
                slidetype = QueryStoryFeedsListProto.SLIDE_TYPE_FIRST
                isFirstReflesh = false
            }
        } else {
            slidetype = QueryStoryFeedsListProto.SLIDE_TYPE_UP
        }

        val mProto = QueryStoryFeedsListProto()
        // "no_end_list" is sent as an empty cursor but still with UP type and lastDocId, because
        // the flag itself is non-empty.
        val param = QueryStoryFeedsListProto.Param(userId, if (TextUtils.equals(nextStartQueryFlag, "no_end_list")) ""
        else nextStartQueryFlag, tabId, slidetype, if (slidetype == QueryStoryFeedsListProto.SLIDE_TYPE_UP) lastDocId else "")

        // The first argument is true only when an adapter exists and holds no body items yet.
        mProto.postReq(adapter != null && adapter!!.bodyItems?.size == 0, param, object : ProtocolCallback<QueryStoryFeedsListProto.Result> {
            override fun onSuccess(resultObject: QueryStoryFeedsListProto.Result) {
                TLog.i(TAG, "loadStoryList onSuccess nextStartQueryFlag=" + nextStartQueryFlag)
                if (context == null || isDestroyed_) {
                    return
                }
                isLoadingList = false
                nextStartIdx = resultObject.nextStartIdx
                // Updated on every response; updateTabInfo, onRefreshNewItem and the context data
                // below read it.
                tabItemsRecommend[tabId] = resultObject.isRecomment
                val contentList = arrayListOf<Any>()
                if (ObjectUtils.isNotEmpty(resultObject.contentList)) {
                    resultObject.contentList.forEach { contentList.add(it) }
                    if (slidetype == QueryStoryFeedsListProto.SLIDE_TYPE_UP) {
                        // Only UP pages move lastDocId, to the doc id of the page's last item.
                        lastDocId = resultObject.contentList[resultObject.contentList.size - 1].gicpInfo.docId
                    }
                }
                // FIRST and DOWN pages get the pinned items placed in front; UP pages are added
                // without them.
                if (slidetype != QueryStoryFeedsListProto.SLIDE_TYPE_UP && topStoryFeedsEntity != null && topStoryFeedsEntity!!.size > 0) {
                    contentList.addAll(0, topStoryFeedsEntity!!)
                }
                // The second argument is true for FIRST and DOWN pages and false for UP pages.
                dataChanged(resultObject.isRecomment, if (slidetype == QueryStoryFeedsListProto.SLIDE_TYPE_UP) false else true, resultObject.isCache, contentList)
                // Loading more stays enabled unless the server marks the list finished.
                resetRefreshlayout(true, if (resultObject.isFinished) false else true)
                // A recommended first page is followed by the rest of the list
                if (resultObject.isRecomment && slidetype == QueryStoryFeedsListProto.SLIDE_TYPE_FIRST) loadFeedsList("no_end_list")
                val context = hashMapOf<String, Any>()
                // The !! holds because this tab's value was set a few lines above.
                context["tabItemsRecommend"] = tabItemsRecommend[tabId]!!
                setContextData(context)
                if (slidetype != QueryStoryFeedsListProto.SLIDE_TYPE_UP) setMenuData()
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.w(TAG, "errorCode=" + errorCode + ";errMsg=" + errMsg)
                if (context == null || isDestroyed_) {
                    return
                }
                // Reports the failure with true for non-UP loads, and still tries the menu
                // afterwards so a failed refresh can show it.
                queryFailure(slidetype != QueryStoryFeedsListProto.SLIDE_TYPE_UP, false, 0, "")
                resetRefreshlayout(true, false)
                isLoadingList = false
                if (slidetype != QueryStoryFeedsListProto.SLIDE_TYPE_UP) setMenuData()

            }
        })

        // The cast expects setTabInfo to have stored properties, which needs a non-empty tabId.
        val pro = extraBundle.getSerializable(FeedsConstant.REPORT_PROPERTY) as Properties
        val reportMod = pro[FeedsConstant.REPORT_PREF] ?: "default"
        Properties().apply {
            setProperty("source", reportMod as String)
            setProperty("slide_type", slidetype.toString())
            setProperty("tab_id", tabId.toString())
            setProperty("tab_name", tabName.toString())
            // The event is sent as soon as the request is posted, before any response, for every
            // call that gets past the isLoadingList check.
            ReportUtils.reportStoryPropertiesEvent(context!!, ReportUtils.STORY_DOWN_FLESH_EVENT, this)
        }
    }

    /**
     * A toast shows only when the menu is enabled, the page is visible and the tab is recommended:
     * newItem 3 shows the count message, 0 shows the no-update message.
     */
    override fun onRefreshNewItem(fromCache: Boolean, newItem: Int) {
        if (needTopMenu && isVisibleToUser) {
            if (tabItemsRecommend[tabId] == true) {
                val view = LayoutInflater.from(context).inflate(R.layout.show_update_feeds_toast, null)
                val textView = view.findViewById<TextView>(R.id.text_toast_message)
                textView.text = if (newItem > 0) "篝火营地为您推荐${newItem}条更新" else "暂无更新，上滑查看更多"
                val toast = Toast(context)
                toast.setGravity(Gravity.TOP, 0, ConvertUtils.dp2px(120f));
                toast.setView(view)
                toast.show()
            }
        }

        // With nothing new, the split marker is taken out of the items and the whole list is
        // redrawn.
        if (newItem == 0 && newFeedsSplitEntity != null) {
            feedsItems.remove(newFeedsSplitEntity!!)
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * One instance for the whole process; every fragment's menu request overwrites the same
         * object.
         */
        val topMenuEntity = TopMenuEntity()
        val ARG_POSITION = "ARG_POSITION"
        val ARG_LABLE_ID = "ARG_LABLE_ID"
        val ARG_LABLE_NAME = "ARG_LABLE_NAME"
        val ARG_HAS_BANNER = "ARG_HAS_BANNER"
        val ARG_HAS_NEWS = "ARG_HAS_NEWS"

        fun newInstance(position: Int, lablId: String, labelName: String, needTopMenu: Boolean): GameStoryListFragment {
            return newInstance(position, lablId, labelName, needTopMenu, GameStoryListFragment::class.java)
        }

        fun newInstance(position: Int, lablId: String, labelName: String, needTopMenu: Boolean, fragmentClazz: Class<*>): GameStoryListFragment {
            return newInstance(position, lablId, labelName, needTopMenu, false, false, fragmentClazz)
        }

        /**
         * fragmentClazz needs a no-argument constructor and must be this class or a subclass, or
         * the instantiation or cast throws.
         */
        fun newInstance(position: Int, lablId: String, labelName: String, needTopMenu: Boolean, hasBanner: Boolean, hasNews: Boolean, fragmentClazz: Class<*>): GameStoryListFragment {
            val fragment = fragmentClazz.newInstance() as GameStoryListFragment
            val bundle = Bundle()
            bundle.putInt(ARG_POSITION, position)
            bundle.putString(ARG_LABLE_ID, lablId)
            bundle.putString(ARG_LABLE_NAME, labelName)
            bundle.putString("MTAPageName", ReportUtils.STORY_TAB_DURATION_STAT)
            bundle.putBoolean("needTopMenu", needTopMenu)
            bundle.putBoolean(ARG_HAS_NEWS, hasNews)
            bundle.putBoolean(ARG_HAS_BANNER, hasBanner)
            fragment.arguments = bundle
            return fragment
        }
    }

    // On session change, drop the cached tab pages and reload
    private val sessionObserver = Observer<SessionServiceProtocol.SessionState> {
        // On registration, observeForever may deliver the current state right away; isFirstReflesh
        // starts true, so that delivery is skipped and only later changes clear this tab's cache
        // and reload.
        if (!isFirstReflesh) {
            tabPageItems[tabId] = ArrayList()
            tabPageFeedIds[tabId] = hashSetOf()
            feedsItems.clear()
            feedsIds.clear()
            isFirstReflesh = true
            refresh()
        }
    }
}
