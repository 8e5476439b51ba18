/*
 * Shows a grid of calendar covers backed by GetCalendarListModel and lets the user open a cover
 * and mark today's one. onCreate builds the header, footer and adapter, registers a forever
 * observer, then starts the first load with cache allowed. Every model result flows through that
 * observer: it fills the adapter, ends the refresh or load-more spinner, toggles load-more and the
 * footer from hasMore(), and updates the empty/error page state. Because the observer is not tied
 * to the lifecycle, onDestroy must remove it.
 */
package com.tencent.calendar

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.CalendarAdapter
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegame.story.protocol.QueryCalendarLisResult
import com.tencent.wegame.story.viewmodel.GetCalendarListModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

import kotlinx.android.synthetic.main.activity_calendar_list.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

@NavigationBar(title = "封面日历")
class CalendarListActivity : WGActivity() {
    val TAG = "CalendarListActivity"
    /**
     * Kept so onDestroy can unregister the same instance that was passed to observeForever.
     */
    private var observer: Observer<QueryCalendarLisResult>? = null
    private var calendarAdapter: CalendarAdapter? = null
    private var dataStateHelper: DataStateHelper? = null
    /**
     * ViewModelProviders.of(this) returns one instance per activity, so this is the same model
     * that load() asks for data.
     */
    var getCalendarListModel: GetCalendarListModel? = null
    override fun getLayoutId() = R.layout.activity_calendar_list

    override fun onCreate() {
        super.onCreate()
        addHeader()
        addFoot()
        calendarAdapter = CalendarAdapter(this)
        gridView.adapter = calendarAdapter
        refreshLayout.setEnableRefresh(true)
        // Load-more starts disabled; the observer enables it only while the model reports
        // hasMore().
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMore() }
        gridView.setOnItemClickListener { parent, view, position, id ->
            signCalendar(calendarAdapter!!.getItem(position))
        }
        dataStateHelper = DataStateHelper(findViewById(R.id.empty_container_view))
        registerGetCalendarListModelModelObserver()
        load(true, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        val model = getCalendarListModel
        val observer = observer
        // Local copies allow smart casts on the mutable properties; if registration never
        // happened, nothing is removed.
        if (model != null && observer != null) {
            model.removeForever(observer)
        }
    }

    companion object {
        fun launch(context: Context) {
            IntentUtils.handleIntent(context, Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme)).authority("calendar_list").build().toString())
        }
    }

    private fun addHeader() {
        val header = LinearLayout(this)
        // A 1-pixel-wide spacer whose height is calendar_list_padding, giving the grid top
        // padding.
        header.addView(View(this), 1, this.resources.getDimensionPixelSize(R.dimen.calendar_list_padding))
        header.let { gridView.addHeaderView(header) }
    }

    private fun addFoot() {
        val footer = LinearLayout(this)
        LayoutInflater.from(this).inflate(R.layout.calendar_list_footer, footer, true)
        // The footer's first child is kept as foot and stays hidden until the observer sees that
        // no more pages remain.
        footer.getChildAt(0).let {
            foot = it
            it?.visibility = View.GONE
        }
        gridView.addFooterView(footer)
    }

    var foot: View? = null
    /**
     * Called as (true, true) on create, (true, false) for pull-to-refresh and (false, false) for
     * load-more. The loading state is shown only when the grid is empty, so existing items stay
     * visible during a refresh.
     */
    private fun load(isRefresh: Boolean, loadsCache: Boolean) {
        if (isEmpty) dataStateHelper?.showLoadingState()
        val calendarListModel = ViewModelProviders.of(this).get(GetCalendarListModel::class.java)
        calendarListModel.loadData("", isRefresh, loadsCache)
    }

    private fun registerGetCalendarListModelModelObserver() {
        getCalendarListModel = ViewModelProviders.of(this).get(GetCalendarListModel::class.java)
        observer = Observer { responseData ->
            val resultCode = responseData?.result ?: -177
            if (responseData != null && responseData.result == 0) {
                // Only a zero result replaces the list; on failure the previous items stay and the
                // code is logged.
                calendarAdapter!!.setList(responseData.cover_list)
            } else {
                TLog.e(TAG, "getCalendarListModel result:$resultCode")
            }
            AppExecutors.getInstance().mainThread().execute(object : Runnable {
                override fun run() {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                    // Example: if hasMore() is false, load-more is disabled and the footer is
                    // shown.
                    refreshLayout.setEnableLoadMore(getCalendarListModel!!.hasMore())
                    if (getCalendarListModel!!.hasMore()) {
                        foot?.visibility = View.GONE
                    } else {
                        foot?.visibility = View.VISIBLE
                    }
                }
            })
            // isEmpty is read after setList, and a tap on the error or empty view triggers
            // refresh().
            val input = DataStateParam(isEmpty, resultCode, responseData?.errMsg, { v -> refresh() }, true)
            dataStateHelper?.updateDataState(input)
        }
        getCalendarListModel!!.observeForever(observer!!)
    }

    private val isEmpty: Boolean
        get() = calendarAdapter!!.getCount() <= 0

    private fun refresh() {
        load(true, false)
    }

    private fun loadMore() {
        load(false, false)
    }

    private fun isToday(time: String?): Boolean {
        // Month and day are unpadded, so an entity date written with leading zeros never counts as
        // today.
        val simpleDateFormat = SimpleDateFormat("yyyy.M.d")
        val now = simpleDateFormat.format(Date())
        return now == time
    }

    /**
     * Reports the click and opens the cover for any item with a coverId. Then, only for a
     * logged-in user and an unchecked cover dated today, it marks the cover checked.
     */
    private fun signCalendar(coverEntity: CoverEntity?) {
        if (coverEntity == null || coverEntity.coverId == null) {
            return
        }
        val p = Properties()
        p.setProperty("coverId", "${coverEntity.coverId}")
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(this, "story_coverlist_itemclicked", p)
        val intent = coverEntity.intent
        if (TextUtils.isEmpty(intent)) {
            if (coverEntity.coverId != null)
                CoversPageActivity.launch(this, coverEntity.coverId!!, "story_calendar")
        } else {
            var url = intent
            // source=story_calendar is appended only when no &source= parameter is already
            // present.
            if (!url!!.contains("&source=")) {
                url += "&source=story_calendar"
            }
            OpenSDK.getInstance().handle(this, url)
        }
        // Navigation above happens whether or not the user is logged in; only the check mark needs
        // a session.
        if (!WGServiceManager.findService(SessionServiceProtocol::class.java).isUserLoggedIn()) {
            return
        }
        if (coverEntity.isCheck) {
            return
        }
        if (!isToday(coverEntity.date)) return
        // setCheck changes the entity the adapter holds, so notifyDataSetChanged redraws it as
        // checked.
        coverEntity.setCheck()
        AppExecutors.getInstance().mainThread().execute {
            calendarAdapter?.notifyDataSetChanged()
        }
    }
}
