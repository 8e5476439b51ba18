/*
 * Shows a tabbed page with one child page per game, filled from a camp head game list request.
 * onCreateView inflates the binding and wires the tab indicator, the pager and the data-state
 * helper. It then calls refreshData, which shows the loading state and runs the query on the logic
 * executor; the protocol callback updates the data-state helper and rebuilds the tabs. A refresh
 * also runs when the session reaches ticket or guest success, or when the game-tab-changed topic
 * fires; both hooks are added in onCreate and removed in onDestroy. onVisible opens the game
 * contents manager by itself once, tracked by a flag in the cache service.
 */
package com.tencent.wegame.story.campsite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.tencent.common.log.TLog
import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.StatusBarHelper
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegame.story.campsite.protocol.QueryCampHeadGameListProto
import com.tencent.wegame.story.databinding.FragmentCampBinding
import com.tencent.wegame.story.entity.CampGame
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.ResourceUtils
import com.viewpagerindicator.PageIndicator

class CampFragment : WGFragment() {

    companion object {
        /**
         * Cache key for the first-popup flag, which is written as true before the manager is
         * opened for the first time.
         */
        private const val KEY_FIRST_POPUP = "is_camp_edit_page_first_popup"
    }

    private lateinit var binding: FragmentCampBinding
    private var dataStateHelper: DataStateHelper? = null

    /**
     * The observer is added with observeForever, so it is not bound to the view lifecycle and can
     * fire before onCreateView; the binding check skips those early calls. Only TICKET_SUCCESS and
     * GUEST_SUCCESS trigger a refresh, and it is never forced.
     */
    private val sessionObserver = Observer<SessionServiceProtocol.SessionState> { sessionState ->
        if (this.alreadyDestroyed()) return@Observer
        if (!::binding.isInitialized) return@Observer
        TLog.d(TAG, "[onSessionStateChanged] sessionState=$sessionState")
        if (sessionState == SessionServiceProtocol.SessionState.TICKET_SUCCESS || sessionState == SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
            refreshData(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMtaMode(WGFragment.MtaMode.PI)
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // A LiveData observer added with observeForever gets the current value at once if one is
        // set, which is before the view exists; the binding guard in the observer covers this.
        sessionService.getSessionState().observeForever(sessionObserver)
        WGEventCenter.getDefault().register(this)
    }

    /**
     * Called through the event center for this topic; it uses the same guards as the session
     * observer, because it can also arrive before the view is built or after destroy.
     */
    @TopicSubscribe(topic = "notify_game_tab_data_changed")
    fun onCampGameListChanged(notify: String?) {
        if (this.alreadyDestroyed()) return
        if (!::binding.isInitialized) return

        refreshData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The unregister and removeObserver calls pair with the registrations in onCreate; without
        // them the fragment would keep getting callbacks after destroy.
        WGEventCenter.getDefault().unregister(this)
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        sessionService.getSessionState().removeObserver(sessionObserver)
    }

    override fun onVisible() {
        super.onVisible()
        StatusBarHelper.applyStatusBar(activity)
        DeviceUtils.setStatuBarShow(activity!!.window, true)

        // The game contents manager pops up by itself only the first time this page is shown
        val hasFirstPopup = try {
            WGServiceManager.findService(CacheServiceProtocol::class.java).get(KEY_FIRST_POPUP, java.lang.Boolean::class.java) as Boolean
        } catch (e: Exception) {
            false
        }

        if (!hasFirstPopup) {

            try {
                // The flag is saved before the page is opened; if the write throws, the error is
                // swallowed and the page will pop up again on the next visit.
                WGServiceManager.findService(CacheServiceProtocol::class.java).put(KEY_FIRST_POPUP, true)
            } catch (e: Exception) {
            }

            TLog.d(TAG, "[onVisible] about to first popup camp-edit-page")

            // The target URL is the app_page_scheme string followed by "://game_contents_manager",
            // the same page the edit icon opens.
            OpenSDK.getInstance().handle(activity, context!!.resources.getString(R.string.app_page_scheme) + "://game_contents_manager")


        }
    }

    override fun onInVisible() {
        super.onInVisible()

    }

    /**
     * Shared by initViews, which binds it to the pager, and refreshData, which replaces its tabs.
     */
    private val tabHelper = SmartTabHelper()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCampBinding.inflate(inflater, container, false)

        initViews()
        refreshData(false)

        return binding.root
    }

    private fun initViews() {
        // This must run before refreshData, which dereferences dataStateHelper with !!.
        dataStateHelper = DataStateHelper(binding.root.findViewById(R.id.empty_container_view))
        tabHelper.bindViewPager(binding.tabIndicatorView as PageIndicator, binding.viewPager as ViewPager, childFragmentManager)

        tabHelper.setListener(object : SmartTabHelper.ListenerAdapter() {
            override fun onTabSelected(oldIndex: Int, oldTabMeta: TabPageMetaData?, newIndex: Int, toTabMetaData: TabPageMetaData?) {
                super.onTabSelected(oldIndex, oldTabMeta, newIndex, toTabMetaData)

                // The tab key is the gameId string set in refreshData, so toLong turns it back
                // into the game id.
                ReportUtils.reportEvent_switchGame(context!!, toTabMetaData!!.key.toLong())
            }
        })

        binding.editIconView.setOnClickListener {
            ReportUtils.reportEvent_clickEditIcon(context!!)

            OpenSDK.getInstance().handle(activity, ResourceUtils.getResourceString(R.string.app_page_scheme) + "://game_contents_manager")
        }
    }

    /**
     * force is true only on the retry click. queryGameTabs passes its inverse as the first
     * argument of postReq.
     */
    private fun refreshData(force: Boolean) {
        dataStateHelper!!.showLoadingState()

        // The query is posted to the logic executor instead of running inline.
        AppExecutors.getInstance().logic().execute {
            queryGameTabs(force, object : GameTabCfgCallback {
                override fun onResult(result: Int, errMsg: String, gameList: List<CampGame>) {
                    // The list counts as empty when gameList has no items, and on failure the list
                    // is always empty. The retry listener starts a forced refresh.
                    dataStateHelper!!.updateDataState(
                        DataStateParam(gameList.isEmpty(), result, errMsg, View.OnClickListener {
                            refreshData(true)
                        }, userVisibleHint)
                    )

                    // There is one tab per game, keyed by gameId. The game is passed as JSON under
                    // "game_json", which CampGameFragment parses. The selected index is -1 when no
                    // game has is_default == 1.
                    tabHelper.setTabs(gameList.map {
                        TabPageMetaData(it.gameId.toString(), it.gameName, CampGameFragment::class.java, Bundle().apply {
                            QueryCampHeadGameListProto.getGson().toJson(it).also {
                                putString("game_json", it)
                            }
                        })
                    }.toMutableList(), 1, gameList.indexOfFirst {
                        it.defaultFlag == 1
                    })
                }

            })
        }
    }

    /**
     * Lets queryGameTabs report success and failure through one path with a result code, a message
     * and a list.
     */
    private interface GameTabCfgCallback {
        fun onResult(result: Int, errMsg: String, gameList: List<CampGame>)
    }

    private fun queryGameTabs(force: Boolean, callback: GameTabCfgCallback) {
        val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)

        val proto = QueryCampHeadGameListProto()
        // The request is keyed by the current session user id; non-forced refreshes pass true as
        // the first argument.
        proto.postReq(!force, QueryCampHeadGameListProto.Param(sessionService.userId()), object : ProtocolCallback<QueryCampHeadGameListProto.Result> {
            override fun onSuccess(result: QueryCampHeadGameListProto.Result?) {
                handleResult(result)
            }

            private fun handleResult(result: QueryCampHeadGameListProto.Result?) {
                // Results that arrive after the fragment is destroyed are dropped, so no views are
                // touched after destroy.
                if (this@CampFragment.alreadyDestroyed()) return
                if (result == null) return

                callback.onResult(result.result, result.errMsg, result.gameList)
            }

            override fun onFail(errno: Int, errMsg: String?) {
                if (this@CampFragment.alreadyDestroyed()) return
                // A failure becomes a normal result: errno as the result code, an empty string for
                // a null message, and an empty list.
                callback.onResult(errno, errMsg ?: "", ArrayList())
            }
        })
    }
}
