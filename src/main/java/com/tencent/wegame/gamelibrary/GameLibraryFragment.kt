/*
 * Shows one labelled tab of the game library as a pull-to-refresh list of topic cards drawn by a
 * style-based adapter. Building the view wires the refresh layout, video auto-play on scroll, a
 * footer and the adapter. It then registers a forever observer on a view model, and that
 * observer's results fill the list, end the refresh animations and drive the empty or error state.
 * Loading starts either at once or from a session observer when the session reaches guest or
 * ticket success. Both observers are removed in onDestroyView, and the event-bus registration made
 * in onCreate is undone in onDestroy.
 */
package com.tencent.wegame.gamelibrary

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tencent.common.log.TLog
import com.tencent.wegame.autoplay.AutoPlayListViewController
import com.tencent.wegame.common.autoplay.BonfireFirstVideoAutoPlayStrategy
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.Lifecycle.LifecycleFragmentExt
import com.tencent.wegame.gamelibrary.bean.TopicList
import com.tencent.wegame.gamelibrary.bean.TopicListByLabelResult
import com.tencent.wegame.gamelibrary.style.ColumnsStyle
import com.tencent.wegame.gamelibrary.style.GameSheetStyle
import com.tencent.wegame.gamelibrary.style.HotCommentGameStyle
import com.tencent.wegame.gamelibrary.style.MoodGameStyle
import com.tencent.wegame.gamelibrary.style.NewAdvertisementGameStyle
import com.tencent.wegame.gamelibrary.style.NewDiscountStyle
import com.tencent.wegame.gamelibrary.style.NewGameDataStyle
import com.tencent.wegame.gamelibrary.style.NewGameSaleStyle
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegame.gamelibrary.util.Refreshable
import com.tencent.wegame.gamelibrary.viewmodel.GetTopicListByLabelModel
import com.tencent.wegame.listadapter.StyleListAdapter
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

import java.util.Properties

/**
 * Implements Refreshable so a parent can ask for a reload, and itself defers pull-to-refresh to a
 * parent that is Refreshable.
 */
class GameLibraryFragment : LifecycleFragmentExt(), Refreshable {

    /**
     * Both observers are kept as fields because observeForever keeps them attached regardless of
     * lifecycle, so onDestroyView needs the exact instances to remove them.
     */
    private var mSessionObserver: Observer<SessionServiceProtocol.SessionState>? = null
    private var topicObserver: Observer<TopicListByLabelResult>? = null

    private var getTopicListByLabelModel: GetTopicListByLabelModel? = null

    private var mSmartRefreshLayout: WGSmartRefreshLayout? = null
    private var mListView: ListView? = null
    private var topicGameListAdapter: StyleListAdapter<TopicList>? = null
    private var dataStateHelper: DataStateHelper? = null

    private var newGameSaleStyle: NewGameSaleStyle? = null
    private var gameSheetStyle: GameSheetStyle? = null


    /**
     * Stays -1 until parseArg reads the arguments in onCreate.
     */
    private var labelId = -1
    private var labelName = ""

    private var foot: View? = null

    private var autoPlayListViewController: AutoPlayListViewController? = null


    /**
     * parseArg must run here, before onCreateView, because ColumnsStyle, getMtaParams and the load
     * requests all read labelId or labelName.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseArg()
        setMtaMode(WGFragment.MtaMode.EI_WITH_DURATION)
        WGEventCenter.getDefault().register(this)
    }

    override fun getPageName(): String {
        return "gamelibrary_tab_switch"
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }

    override fun getMtaParams(): Properties? {
        return Properties().apply {
            setProperty("tab_name", labelName)
        }
    }

    companion object {
        private val TAG = "GameLibraryFragment"
        val ARG_POSITION = "ARG_POSITION"
        val ARG_LABLE_ID = "ARG_LABLE_ID"
        val ARG_LABLE_NAME = "ARG_LABLE_NAME"

        /**
         * Stores position, label id and label name in the arguments bundle so they survive
         * fragment recreation and are read back by parseArg.
         */
        fun newInstance(position: Int, lablId: Int, labelName: String): GameLibraryFragment {
            val fragment = GameLibraryFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_POSITION, position)
                putInt(ARG_LABLE_ID, lablId)
                putString(ARG_LABLE_NAME, labelName)
            }
            return fragment
        }
    }

    /**
     * Requires arguments to be set, as newInstance does. Bundle.getInt yields 0 when the key is
     * absent, and a missing name becomes an empty string.
     */
    fun parseArg() {
        labelId = arguments!!.getInt(ARG_LABLE_ID)
        labelName = arguments!!.getString(ARG_LABLE_NAME) ?: ""
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.new_fragment_game_library, container, false)
        init(rootView)
        return rootView
    }

    private fun init(rootView: View) {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance is
        // returned when the view is rebuilt.
        getTopicListByLabelModel = ViewModelProviders.of(this).get(GetTopicListByLabelModel::class.java)
        val search_game = rootView.findViewById<View>(R.id.search_game)
        val all_game = rootView.findViewById<View>(R.id.all_game)
        setSearchAndListClickSkipEvent(search_game, all_game)
        mSmartRefreshLayout = rootView.findViewById(R.id.refreshLayout)
        mListView = rootView.findViewById(R.id.lv_content)
        mSmartRefreshLayout!!.setEnableRefresh(true)
        mSmartRefreshLayout!!.setEnableLoadMore(false)
        // If the parent is Refreshable and its refresh returns true, the parent handles the pull
        // and no local load happens. Otherwise a refresh without cache is requested.
        mSmartRefreshLayout!!.setOnRefreshListener {
            if (parentFragment is Refreshable && (parentFragment!! as Refreshable).refresh()) {
                return@setOnRefreshListener
            }
            loadGameInfos(true, false)
        }
        // Load-more starts disabled and is only re-enabled by the topic observer when the model
        // reports hasMore.
        mSmartRefreshLayout!!.setOnLoadMoreListener {

            loadGameInfos(false, false)

        }

        autoPlayListViewController=AutoPlayListViewController(mListView!!, BonfireFirstVideoAutoPlayStrategy(),"GameLibraryFragment")
        // Scroll callbacks are forwarded so the controller can decide which video to auto-play as
        // rows move.
        mListView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                autoPlayListViewController?.onScrollStateChanged(view, scrollState)
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                autoPlayListViewController?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }
        })

        dataStateHelper = DataStateHelper(rootView.findViewById(R.id.empty_container_view))
        addFoot()

        newGameSaleStyle = NewGameSaleStyle()
        gameSheetStyle = GameSheetStyle()

        // The sale style is kept in a field so subscription events can reach it later.
        topicGameListAdapter = StyleListAdapter(context, MoodGameStyle(), HotCommentGameStyle(), ColumnsStyle(labelName), gameSheetStyle!!, newGameSaleStyle!!, NewDiscountStyle(), NewAdvertisementGameStyle(),NewGameDataStyle())
        mListView!!.adapter = topicGameListAdapter

        registerTopicListByLabelModelObserver()

        val protocol = WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol

        // With a session already established, the observer below triggers the load instead
        if (protocol.getSessionState().value != SessionServiceProtocol.SessionState.GUEST_SUCCESS &&
                protocol.getSessionState().value != SessionServiceProtocol.SessionState.TICKET_SUCCESS)
            loadGameInfos(true, true)

        // Every emission of a success state triggers a refresh load with cache allowed. If the
        // session is already in such a state when observation starts, LiveData delivers that value
        // immediately.
        mSessionObserver = Observer { state ->
            if (state == SessionServiceProtocol.SessionState.GUEST_SUCCESS || state == SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                loadGameInfos(true, true)
            }
        }
        protocol.getSessionState().observeForever(mSessionObserver!!)

    }

    /**
     * Event-bus handler for the update_newsale_subscribed topic. Empty ids are ignored, and the
     * rest are passed to the sale style so it can update that game's card.
     */
    @TopicSubscribe(topic = "update_newsale_subscribed")
    fun updateGameInfoSubscribed(gameId: String) {
        if (!TextUtils.isEmpty(gameId)) {
            if (newGameSaleStyle != null) newGameSaleStyle!!.updateGameInfoSubscribed(gameId)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        val protocol = WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        if (mSessionObserver != null)
            protocol.getSessionState().removeObserver(mSessionObserver!!)

        // Both are null-checked because init may not have run or registered the observer.
        if (getTopicListByLabelModel != null&&topicObserver!=null) {
            getTopicListByLabelModel!!.removeForever(topicObserver!!)
        }
    }

    /**
     * The footer layout is inflated into a LinearLayout wrapper that becomes the list footer, and
     * its first child is kept in foot.
     */
    private fun addFoot() {

        val footView = LinearLayout(context)
        LayoutInflater.from(context).inflate(R.layout.view_all_topics, footView, true)

        foot = footView.getChildAt(0)
        foot?.visibility = View.VISIBLE
        mListView!!.addFooterView(footView)
    }

    fun setSearchAndListClickSkipEvent(searchIcon: View, listIcon: View) {

        // A search tap opens the search page and then sends two separate report events.
        searchIcon.setOnClickListener {
            GameLibraryIntentUtil.goToSearchPage(activity)
            (WGServiceManager.findService(ReportServiceProtocol::class.java) as ReportServiceProtocol).traceEvent(activity!!, "gamelibrary_game_search")

            val properties = Properties()
            properties["module"] = "游戏库"
            (WGServiceManager.findService(ReportServiceProtocol::class.java) as ReportServiceProtocol).traceEvent(context!!, "102020", properties)
        }


        // The all-games tap passes the current labelId, so a tab built without arguments sends 0
        // and one not yet parsed would send -1.
        listIcon.setOnClickListener {
            GameLibraryIntentUtil.goToWGAllGameList(activity, labelId.toString())

            val properties = Properties()
            properties.setProperty("label_id", labelId.toString())

            (WGServiceManager.findService(ReportServiceProtocol::class.java) as ReportServiceProtocol).traceEvent(activity!!, "gamelibrary_game_list", properties)
        }
    }

    /**
     * Resumes video playback and the advertisement style's automatic rotation when the tab becomes
     * visible; onInVisible pauses both.
     */
    override fun onVisible() {
        autoPlayListViewController?.updateVideoState(true)
        val style = topicGameListAdapter?.getStyle(NewAdvertisementGameStyle::class.java)
        style?.resumeAutoChange()
    }

    override fun onInVisible() {
        autoPlayListViewController?.updateVideoState(false)
        val style = topicGameListAdapter?.getStyle(NewAdvertisementGameStyle::class.java)
        style?.pauseAutoChange()
    }


    /**
     * Does nothing without an attached activity. The loading state is shown only when the list has
     * no items and the tab is visible to the user.
     */
    private fun loadGameInfos(isRefresh: Boolean, loadsCache: Boolean) {
        if (null == activity) return

        if (isEmpty && userVisibleHint)
            dataStateHelper?.showLoadingState()
        // The request counter is bumped before every request, including refreshes and load-more.
        getTopicListByLabelModel?.request_count = getTopicListByLabelModel!!.request_count + 1


         getTopicListByLabelModel?.loadData(activity!!, isRefresh, loadsCache, labelId)
    }

    private fun registerTopicListByLabelModelObserver() {
        // A result code of 0 replaces the adapter's list. Any other code, or a null result, is
        // logged and leaves the current items in place.
        topicObserver =  Observer<TopicListByLabelResult> { result ->

                var errcode = if (result != null) result.result else -0xb1
                if (result != null && result.result == 0) {
                    topicGameListAdapter!!.updateList(result.getTopicList())
                } else {
                    TLog.e(Companion.TAG, "getTopicListByLabelModel result:$errcode")
                }

                // Both finish calls run on every result, whichever kind of load was pending, and
                // load-more is enabled only while the model says more pages exist.
                AppExecutors.getInstance().mainThread().execute {
                    mSmartRefreshLayout!!.finishRefresh()
                    mSmartRefreshLayout!!.finishLoadMore()
                    mSmartRefreshLayout!!.setEnableLoadMore(getTopicListByLabelModel!!.hasMore())
                }


                // isEmpty is read after the list update, and the retry click calls refresh().
                val param = DataStateParam(isEmpty, errcode, result?.errMsg, View.OnClickListener { refresh() }, userVisibleHint)
                dataStateHelper?.updateDataState(param)
        }
        getTopicListByLabelModel!!.observeForever(topicObserver!!)
    }

    /**
     * Counts only the adapter's items, so the footer view does not make the list non-empty.
     */
    private val isEmpty: Boolean
        get() = topicGameListAdapter!!.count <= 0

    /**
     * Cache is loaded only when the list is empty. For example, with 0 items loadsCache is true,
     * and with 5 items it is false. Always returns true, so a child that asks this fragment to
     * refresh skips its own load.
     */
    override fun refresh(): Boolean {
        loadGameInfos(true, isEmpty)
        return true
    }


}
