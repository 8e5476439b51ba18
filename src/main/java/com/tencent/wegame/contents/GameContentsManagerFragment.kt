/*
 * Shows the game-contents page and keeps it in step with the session. A session change to ticket
 * or guest success calls loadData, and GameDataHelper answers through dataReturn. Logged-in lists
 * go to the measure helper; guest recommendations go to a no-login helper that is created on first
 * use. Errors fill the page only while the container is empty. When the page is hidden, a
 * logged-in user's changed game order is uploaded and the event this fragment listens to is
 * posted. onCreate must resolve the services before onCreateView, because initView uses the
 * session service.
 */
package com.tencent.wegame.contents

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.tencent.common.log.TLog
import com.tencent.wegame.campsite.R
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.contents.proto.SimpleGameInfo
import com.tencent.wegame.framework.app.fragment.WGFragment
import com.tencent.wegamex.components.smartprogress.SmartProgress
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

class GameContentsManagerFragment : WGFragment() {
    companion object {
        /**
         * Argument key. When true, the select variant of the measure helper is used, and the
         * search entries finish the host activity after launching search.
         */
        const val IS_SELECT_PAGE_PARAM = "select"
        /**
         * Argument key. The value is passed to GameDataHelper and the select helper, and it picks
         * function_type 7 over 6 in the select-page search link.
         */
        const val IS_ONLY_GAME_PARAM = "is_only_game"
    }

    /**
     * The inflated layout, set in onCreateView before initView. The private findViewById resolves
     * against it, so it must be assigned first.
     */
    private lateinit var rootView: View

    private lateinit var root: View
    private lateinit var errLayout: View
    private lateinit var noLoginLayout: View
    private lateinit var topSearch: View
    private lateinit var bottomSearch: View
    private lateinit var errImage: ImageView
    private lateinit var errTitle: TextView
    private lateinit var scrollview: View
    protected var isSelectPage = false
    protected var isOnlyGame = false
    private lateinit var container: FrameLayout
    /**
     * Set true in onVisible and false in onInVisible. The interested-game event reloads data only
     * while this is false, so an event that arrives after the page is hidden triggers a refresh.
     */
    protected var hasVisible: Boolean = false
    /**
     * Non-null while a loading dialog is showing. showProgress uses it to avoid stacking a second
     * dialog, and hideProgress clears it.
     */
    var progress: SmartProgress? = null

    private lateinit var dataHelper: GameDataHelper
    private lateinit var gameContentsMeasureHelper: GameContentsMeasureHelper
    /**
     * Created lazily on the first guest recommendation result and reused after that.
     */
    private var noLoginedContentsMeasureHelper: NoLoginedGameContentsMeasureHelper? = null

    private lateinit var reportService: ReportServiceProtocol
    private lateinit var sessionServiceProtocol: SessionServiceProtocol

    /**
     * Only ticket or guest success triggers a load; every other state is ignored. The observer is
     * added with observeForever, so it is not tied to a lifecycle and onDestroy must remove it.
     */
    private val sessionStateObserver = Observer<SessionServiceProtocol.SessionState> { sessionState ->
        when (sessionState) {
            SessionServiceProtocol.SessionState.TICKET_SUCCESS,
            SessionServiceProtocol.SessionState.GUEST_SUCCESS ->
                loadData()
            else -> {}
        }
    }

    /**
     * Receives GameDataHelper results. Each callback returns early once the fragment is destroyed,
     * so no views of a dead fragment are touched.
     */
    private val dataReturn = object : GameDataHelper.OnDataReturn {
        override fun onDataReturn(bom: List<SimpleGameInfo>, re: List<SimpleGameInfo>, noted: List<SimpleGameInfo>, hot: List<SimpleGameInfo>) {
            if (isDestroyed_()) {
                return
            }
            hideErr()
            stopLoading()
            // The logged-in result replaces the login prompt.
            noLoginLayout.visibility = View.GONE
            gameContentsMeasureHelper.initContentsView(bom, re, noted, hot)
        }

        override fun onErr(err: Int, msg: String) {
            if (isDestroyed_()) {
                return
            }
            stopLoading()
            // Error code -5 selects the no-network icon and message; any other code gets the
            // generic data-error hint.
            if (err == -5) {
                showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试！")
            } else {
                showErr(R.drawable.empty_hint_icon, "数据获取错误，请刷新重试试！")
            }
        }

        override fun onRecommendDataReturn(re: List<SimpleGameInfo>, hot: List<SimpleGameInfo>) {
            if (isDestroyed_()) {
                return
            }
            hideErr()
            stopLoading()
            // On the guest path, the login prompt stays shown above the recommendations.
            noLoginLayout.visibility = View.VISIBLE
            if (noLoginedContentsMeasureHelper == null) {
                noLoginedContentsMeasureHelper = NoLoginedGameContentsMeasureHelper(context, container)
            }
            noLoginedContentsMeasureHelper?.initContentsView(re, hot)

        }

        override fun onMoreDataReturn(err: Int, Msg: String, noted: List<SimpleGameInfo>?) {
            if (isDestroyed_()) {
                return
            }
            // Extra favorites are appended only for code 0 with a non-empty list. Anything else is
            // dropped silently, with no error UI.
            if (err == 0 && noted != null && noted.isNotEmpty()) {
                gameContentsMeasureHelper.addMoreFavorData(noted)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both services must be registered. A null result makes the non-null cast throw.
        sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        reportService = WGServiceManager.findService(ReportServiceProtocol::class.java) as ReportServiceProtocol
        // Enables the @TopicSubscribe handler below; undone in onDestroy.
        WGEventCenter.getDefault().register(this)
        isSelectPage = arguments?.getBoolean(IS_SELECT_PAGE_PARAM, false) ?: false
        isOnlyGame = arguments?.getBoolean(IS_ONLY_GAME_PARAM, false) ?: false
        if (!isSelectPage) {
            // Only the standalone page, not the select page, switches the MtaMode to PI.
            setMtaMode(MtaMode.PI)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sessionServiceProtocol.getSessionState().removeObserver(sessionStateObserver)
        WGEventCenter.getDefault().unregister(this)
        // Dismisses any open dialog so it does not outlive the fragment.
        hideProgress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_game_contents_manager, container, false)
        initView()
        return rootView
    }

    private fun <T : View> findViewById(id: Int): T {
        return rootView.findViewById(id)
    }

    private fun initView() {
        root = findViewById(R.id.root)
        errLayout = root.findViewById(R.id.err_layout)
        errImage = root.findViewById(R.id.err_icon)
        errTitle = root.findViewById(R.id.err_msg)
        scrollview = root.findViewById(R.id.scrollview)

        topSearch = findViewById(R.id.search)
        bottomSearch = findViewById(R.id.bottom_search)
        container = findViewById(R.id.container)


        // The empty listener makes the container clickable, so touches on it are consumed and do
        // not reach the views beneath.
        container.setOnClickListener {}

        val more = findViewById<View>(R.id.more)
        // One listener serves both search entries. The select page opens function_type 7 or 6 and
        // finishes the activity; otherwise function_type 3 opens and the page stays.
        val onClickListener = object : SafeClickListener() {
            override fun onClicked(v: View) {
                val intent = Intent()
                if (isSelectPage) {
                    if (isOnlyGame) {
                        intent.data = Uri.parse("wgxpage://react_launcher?business_name=wegame_game_search&search_type=1&function_type=7")
                    } else {
                        intent.data = Uri.parse("wgxpage://react_launcher?business_name=wegame_game_search&search_type=1&function_type=6")
                    }
                    startActivity(intent)
                    activity?.finish()
                } else {
                    intent.data = Uri.parse("wgxpage://react_launcher?business_name=wegame_game_search&search_type=1&function_type=3")
                    startActivity(intent)
                }
            }
        }
        topSearch.setOnClickListener(onClickListener)
        bottomSearch.setOnClickListener(onClickListener)

        noLoginLayout = findViewById(R.id.layout_nologin)
        val toLoginBtn = findViewById<View>(R.id.login)
        toLoginBtn.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(view: View) {
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://login")
                startActivity(intent)
            }
        })
        // Built per view creation with dataReturn, so results arrive in the callbacks above.
        dataHelper = GameDataHelper(dataReturn, isOnlyGame)

        gameContentsMeasureHelper = if (isSelectPage) {
            SelectGameContentsMeasureHelper(context, container, more, topSearch, isOnlyGame)
        } else {
            GameContentsMeasureHelper(context, container, more, topSearch)
        }

        // If the LiveData already holds a value, it is delivered now, so a session that has
        // already succeeded loads immediately.
        sessionServiceProtocol.getSessionState().observeForever(sessionStateObserver)
        val isUserLoggedIn = sessionServiceProtocol.isUserLoggedIn()
        // The prompt is visible only when logged out and online. A logged-out user who is offline
        // gets GONE.
        noLoginLayout.visibility = if (isUserLoggedIn || !NetworkStateUtils.isNetworkAvailable(context)) View.GONE else View.VISIBLE
        // Tapping the error page retries. When offline, it shows a network toast instead of
        // loading.
        errLayout.setOnClickListener {
            if (!NetworkStateUtils.isNetworkAvailable(context)) {
                ToastUtils.showNetworkErrorToast()
                return@setOnClickListener
            }
            loadData()
        }
    }

    @TopicSubscribe(topic = "camp_interested_game_added")
    fun onCampInterestedGameAdded(b: Bundle?) {
        if (isDestroyed_()) {
            return
        }
        // Reloads only while hidden; a visible page keeps its current content.
        if (!hasVisible) {
            loadData()
        }
    }

    override fun getPageName(): String {
        return "UGCSectionList";
    }

    override fun onVisible() {
        super.onVisible()
        // Logged-out visits are traced; the context check guards the later !!.
        if (!sessionServiceProtocol.isUserLoggedIn() && context != null) {
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                    .traceEvent(context!!, "306003")
        }
        hasVisible = true
    }

    override fun onInVisible() {
        super.onInVisible()
        // Leaving the page commits any reordering, with toasts enabled.
        tryReportSetting(true)
        hasVisible = false
    }

    private fun showErr(iconRes: Int, title: String) {
        // The full-page error shows only while the container has no children. Once content is
        // shown, a failure only toasts and the existing content stays.
        if (container.childCount == 0) {
            noLoginLayout.visibility = View.INVISIBLE
            topSearch.visibility = View.INVISIBLE
            bottomSearch.visibility = View.INVISIBLE
            container.visibility = View.INVISIBLE
            errLayout.visibility = View.VISIBLE
            errImage.setImageResource(iconRes)
            errTitle.text = title
        } else {
            ToastUtils.showToast(title)
        }
    }

    /**
     * Restores the views that showErr hid. noLoginLayout is left to the dataReturn callbacks.
     */
    private fun hideErr() {
        errLayout.visibility = View.GONE
        container.visibility = View.VISIBLE
        topSearch.visibility = View.VISIBLE
        bottomSearch.visibility = View.VISIBLE
    }

    private fun showProgress() {
        // Skips when a dialog already exists or the fragment has no context.
        if (progress != null || context == null) {
            return
        }
        progress = SmartProgress(context!!)
        progress?.setAnimationDrawableRes(R.drawable.loading_icon_when_enter_transition)
        progress?.show("加载中...", 200)
    }

    private fun hideProgress() {
        TLog.d(TAG, "hideProgress!!!")
        progress?.dismiss()
        progress = null
    }

    /**
     * Pre-fills the hidden error layout with a loading placeholder and then shows the dialog.
     */
    private fun startLoading() {
        errLayout.visibility = View.INVISIBLE
        errImage.setImageResource(R.drawable.empty_hint_icon)
        errTitle.text = "数据加载中"
        showProgress()
    }

    private fun stopLoading() {
        hideProgress()
    }

    /**
     * Login state, user id and account type are read at call time, so a reload after a session
     * change uses the new session.
     */
    private fun loadData() {
        startLoading()
        val userLoggedIn = sessionServiceProtocol.isUserLoggedIn()
        val userID = sessionServiceProtocol.userId()
        dataHelper.load(userLoggedIn, userID, sessionServiceProtocol.userAccountType())
    }


    private fun tryReportSetting(showsToast: Boolean) {
        if (!sessionServiceProtocol.isUserLoggedIn()) {
            return
        }
        // Without setting info or a baseline list there is nothing to compare, so nothing is
        // uploaded.
        val gampGSettingInfo = gameContentsMeasureHelper.gampGSettingInfo
                ?: return

        val oldGampInfo = gameContentsMeasureHelper.oldGampInfo
                ?: return
        // Nothing to report when the ordered game list is unchanged
        if (gameContentsMeasureHelper.gampGameId.size == oldGampInfo.size) {
            // Two empty lists count as unchanged.
            if (gameContentsMeasureHelper.gampGameId.isEmpty()) {
                return
            }
            // Compares position by position and returns only when the last index matches. A null
            // id or the first mismatch breaks out to the upload. For example, new [1,2] against
            // old [1,3] breaks at i=1. Lists of different sizes skip the loop and always upload.
            for (i in 0 until gameContentsMeasureHelper.gampGameId.size) {
                val gameId = gameContentsMeasureHelper.gampGameId[i]
                val oId = oldGampInfo[i].game_id
                if (gameId == null || gameId != oId) {
                    break
                }
                if (i == gameContentsMeasureHelper.gampGameId.size - 1) {
                    return
                }
            }
        }

        context?.let { reportService.traceEvent(it, "GAME_CONTENTS_LIST_REPORT") }
        // Uploads the ordered setting. On success, the camp setting is reset from myCampInfo and
        // the interested-game event is posted, which reloads this page if it is hidden.
        dataHelper.setOwnodrGame(gampGSettingInfo, object : ProtocolCallback<ProtocolResult> {
            override fun onSuccess(protocolResult: ProtocolResult?) {
                TLog.d(TAG, "onSuccess")
                if (context != null) {
                    reportService.traceEvent(context!!, "GAME_CONTENTS_LIST_CHANGED")
                }
                if (showsToast) {
                    ToastUtils.showToast("设置成功")
                }
                gameContentsMeasureHelper.setCampSettingInfo(gameContentsMeasureHelper.myCampInfo)
                WGEventCenter.getDefault().post("camp_interested_game_added", "")
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                TLog.e(TAG, "onFail")
                if (showsToast) {
                    ToastUtils.showToast("设置失败")
                }
            }
        })

        // Favorites are sent right after the ordered upload, without waiting for its result. IDs
        // already in the ordered setting are removed first, and failures are only logged.
        val favorGSettingInfo = gameContentsMeasureHelper.favorGSettingInfo
        if (favorGSettingInfo != null && favorGSettingInfo.isNotEmpty()) {
            val setInfo = checkRepeatData(gampGSettingInfo, favorGSettingInfo)
            dataHelper.addMyFavorGame(setInfo, object : ProtocolCallback<ProtocolResult> {
                override fun onSuccess(protocolResult: ProtocolResult?) {
                    TLog.d(TAG, "tryReportSetting gameContentsMeasureHelper onSuccess")
                }

                override fun onFail(errorCode: Int, errMsg: String) {
                    TLog.e(TAG, "tryReportSetting gameContentsMeasureHelper onFail")
                }
            })
        }
    }

    /**
     * 查重一下已选中的，如果在最爱里面则移除
     */
    private fun checkRepeatData(bom: List<Long>?, src: List<Long>): List<Long> {
        // Keeps the order of src and drops items found in bom. For example, bom [1,2] and src
        // [2,3,4] give [3,4]. A null bom returns src itself.
        bom?.let {
            val res = ArrayList<Long>()
            for (item in src) {
                if (!it.contains(item)) {
                    res.add(item)
                }
            }
            return res
        }
        return src
    }

}
