/*
 * Shows a two-column, paged list of featured game sheets, optionally filtered by a label_id read
 * from the launching uri. onCreate wires the refresh layout so that pull-to-refresh calls
 * loadData(true) and load-more calls loadData(false). Each request sends the cursor held in next,
 * and each response updates next and hasMore and then replaces or appends the adapter's beans.
 * Failures pick one of three error displays: a full error page while the list is empty, and a
 * toast otherwise. The add button is made visible after a successful load.
 */
package com.tencent.wegame.gamelibrary.gamesheet

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.bean.BaseBeanAdapter
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.gamesheet.proto.GameSheetHotListReqParams
import com.tencent.wegame.gamelibrary.gamesheet.proto.GameSheetHotListResult
import com.tencent.wegame.gamelibrary.gamesheet.proto.GetGameSheetHotListProtocol
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

@NavigationBar(title = "精品游戏单")
class GameSheetHotListActivity : WGActivity() {

    companion object {
        private const val TAG = "GameSheetHotListActivity"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gamesheet_hotlist
    }

    private var errLayout: View? = null
    private var errImage: ImageView? = null
    private var errTitle: TextView? = null

    private var loadingLayout: View? = null
    private var loadingImage: LottieAnimationView? = null
    private var addGameView: ImageView? = null

    private var beanAdapter: BaseBeanAdapter? = null

    /**
     * Paging cursor taken from the last response's next_idx. It is null before the first page and
     * after a refresh, and is then sent as an empty string.
     */
    private var next: String? = null
    /**
     * Cleared when a response has is_finish == 1 or no cursor; loadData(false) then returns
     * without a request until a refresh sets it again.
     */
    private var hasMore = true
    private var refreshLayout: WGSmartRefreshLayout? = null

    /**
     * Stays 0 when the uri has no label_id or the value isn't numeric; it is passed on every
     * request.
     */
    private var label_id = 0

    private fun parseParams() {
        if (intent != null && intent.data != null) {
            val uri = intent.data
            val label_id = uri!!.getQueryParameter("label_id") ?: ""
            if (!TextUtils.isEmpty(label_id)) {
                // A non-numeric label_id leaves the value at 0.
                this.label_id = label_id.toIntOrNull() ?: 0
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        parseParams()

        beanAdapter = BaseBeanAdapter(this)
        val layoutManager = GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        (findViewById<View>(R.id.recyclerView) as RecyclerView).adapter = beanAdapter

        refreshLayout = findViewById(R.id.refreshLayout) as WGSmartRefreshLayout
        // Load-more starts disabled and is enabled only by a successful response that reports more
        // pages.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setEnableRefresh(true)

        refreshLayout!!.setOnRefreshListener { loadData(true) }

        refreshLayout!!.setOnLoadMoreListener { loadData(false) }

        errLayout = findViewById(R.id.err_layout)
        errLayout!!.parent.requestDisallowInterceptTouchEvent(false)

        errImage = findViewById(R.id.err_icon)
        errTitle = findViewById(R.id.err_msg)

        loadingLayout = findViewById(R.id.loading_layout)
        loadingImage = findViewById(R.id.loading)

        addGameView = findViewById(R.id.add_game)

        // A logged-in user gets two pages started back to back, the user's own sheet list and then
        // the create page. A logged-out user is sent to login. openPage starts each page only if
        // it can be resolved.
        addGameView?.setOnClickListener {
            val session = WGServiceManager.findService(SessionServiceProtocol::class.java)
            if (session.isUserLoggedIn()) {
                openPage("wgxpage://" + "react_launcher?business_name=wegame_game_sheet_list&user_id=" + session.userId())
                openPage("wgxpage://" + "react_launcher?business_name=game_sheet_create&source=${TAG}")
            } else {
                openPage("wgxpage://" + "login")
            }
        }

        // The first load is a refresh, so paging state is reset before the request.
        loadData(true)
        startLoading()
    }

    // Starts the page for the uri only when some activity can handle it.
    private fun openPage(uri: String) {
        val intent = Intent()
        intent.data = Uri.parse(uri)
        // A failing resolveActivity lookup is logged and treated as not openable instead of
        // propagating.
        val canOpen = try {
            intent.resolveActivity(packageManager) != null
        } catch (e: Exception) {
            TLog.printStackTrace(e)
            false
        }
        if (canOpen) {
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        WGEventCenter.getDefault().unregister(this)
    }

    /**
     * With refresh=true the cursor and hasMore are reset first. With refresh=false the request
     * uses the stored cursor, and nothing is sent once hasMore is false.
     */
    private fun loadData(refresh: Boolean) {
        if (refresh) {
            hasMore = true
            next = null
        }

        if (!hasMore) {
            return;
        }

        var session = WGServiceManager.findService(SessionServiceProtocol::class.java) as SessionServiceProtocol
        val pro = GetGameSheetHotListProtocol()
        pro.postReq(GameSheetHotListReqParams(session.userId(),
                session.userAccountType(),
                DeviceUtils.getDeviceId(this),
                next ?: "",
                label_id
        ), object : ProtocolCallback<GameSheetHotListResult> {
            override fun onSuccess(result: GameSheetHotListResult) {

                // The callback can arrive after the activity is destroyed; returning early keeps
                // it from touching the activity's views.
                if (isDestroyed) {
                    return
                }

                TLog.d(TAG, "onSuccess")

                hideErr()
                stopLoading()

                next = result.next_idx
                // Both finish calls run whichever gesture started the request, so the active
                // indicator is always ended.
                refreshLayout!!.finishLoadMore()
                refreshLayout!!.finishRefresh()

                // More pages remain only when is_finish isn't 1 and a non-empty cursor came back.
                // For example, is_finish 0 with an empty next_idx still ends paging.
                if (result.is_finish != 1 && !TextUtils.isEmpty(next)) {
                    refreshLayout!!.setEnableLoadMore(true)
                } else {
                    refreshLayout!!.setEnableLoadMore(false)
                    hasMore = false
                }

                onDataResponse(result, refresh)
            }

            override fun onFail(errorCode: Int, errMsg: String) {

                if (isDestroyed) {
                    return
                }

                TLog.e(TAG, "onFail:" + errMsg)

                stopLoading()

                refreshLayout!!.finishLoadMore()
                refreshLayout!!.finishRefresh()
                // After a failure, load-more stays off until the next successful response. hasMore
                // is left unchanged, so a later refresh can still page.
                refreshLayout!!.setEnableLoadMore(false)

                // -5 shows the network error, 202 shows the deleted error, and any other code
                // shows the default error.
                if (errorCode == -5) {

                    showNetworkErr()

                } else if (errorCode == 202) {

                    showDeletedErr()

                } else {

                    showDefaultErr()

                }

            }
        })
    }

    /**
     * A refresh replaces all beans; a load-more appends them and then notifies the adapter of a
     * full data change. Every caller passes a non-null result.
     */
    private fun onDataResponse(result: GameSheetHotListResult?, refresh: Boolean) {
        if (refresh) {
            beanAdapter!!.refreshBeans(result!!.gamesheet_list)
        } else {
            beanAdapter!!.addBeans(result!!.gamesheet_list)
            beanAdapter!!.notifyDataSetChanged()
        }

        addGameView?.visibility = View.VISIBLE
    }

    private fun showDefaultErr() {
        showErr(R.drawable.empty_hint_icon, "数据获取错误，请稍后再试！", "数据获取错误，请稍后再试！")
    }

    private fun showDeletedErr() {
        showErr(R.drawable.empty_hint_icon, "帖子已删除", "帖子已删除！")
    }

    private fun showNetworkErr() {
        showErr(R.drawable.no_net_hint_icon, "网络异常，请稍后再试", "网络异常，请稍后再试")
    }

    private fun showErr(resId: Int, msg: String, toastErr: String) {

        // When items are already shown, the error becomes a toast so that the loaded list stays
        // visible.
        if (beanAdapter!!.items.size == 0) {

            errLayout!!.visibility = View.VISIBLE
            errImage!!.setImageResource(resId)
            errTitle!!.text = msg

        } else {

            ToastUtils.showToast(toastErr)

        }
    }


    private fun hideErr() {
        // Called on each success, so an error page left by an earlier failure doesn't cover the
        // new list.
        errLayout!!.visibility = View.INVISIBLE
    }


    private fun startLoading() {
        loadingLayout!!.visibility = View.VISIBLE
        loadingImage!!.playAnimation()
    }

    private fun stopLoading() {
        // The hide is posted to the view's message queue, so it runs after the current callback
        // returns rather than at once.
        loadingLayout!!.post {
            loadingLayout!!.visibility = View.INVISIBLE
            loadingImage!!.cancelAnimation()
        }
    }
}
