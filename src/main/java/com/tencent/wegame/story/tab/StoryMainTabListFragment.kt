/*
 * Shows a story feed tab that can put a banner and a short news list above the stories, labels
 * stories by publish date, and passes scroll movement to a registered listener. The fragment
 * arguments decide which of the two top sources are fetched. Each refresh first checks the
 * network, then starts those requests next to the parent's feed refresh. A latch collects both
 * results, and they are delivered together as top data on the main thread. dataChanged adds date
 * labels before handing the data to the parent, and the empty view is shown or hidden from the
 * adapter's item counts.
 */
package com.tencent.wegame.story.tab

import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.GameStoryListFragment
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.FastNewsListEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.feeds.ImageSlideBannerEntity
import com.tencent.wegame.story.protocol.QueryBannerStoryProto
import com.tencent.wegame.story.protocol.QueryStoryFeedsListProto
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class StoryMainTabListFragment : GameStoryListFragment(), MonitorScrollerListener {

    /**
     * Both flags are set in initListView; when both are false, loadBannerAndNewsList returns at
     * once and no top data is requested.
     */
    private var hasBanner: Boolean = false
    private var hasNews: Boolean = false

    override fun feedToTopHeight(): Int {
        // Falls back to 0 when the fragment has no context.
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    /**
     * Gets (scrollY, oldScrollY) from list scrolling, or (0, offset) while the pull-down header is
     * dragged.
     */
    private var onScrollerListener: ((Int, Int) -> Unit)? = null

    override fun setScrollerListener(onListener: (Int, Int) -> Unit) {
        onScrollerListener = onListener
    }

    override fun initListView() {
        super.initListView()

        // The !! needs arguments to be set before the list is built; any value other than Boolean
        // true, including a missing key, counts as false.
        hasBanner = arguments!![ARG_HAS_BANNER] == true
        hasNews = arguments!![ARG_HAS_NEWS] == true

        refreshableRecyclerView?.recyclerView?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            onScrollerListener?.invoke(scrollY, oldScrollY)
        }

        refreshableRecyclerView?.setRefreshMovingListener(object : FeedsRefreshableRecyclerView.FeedsRefreshMovingListener {
            override fun onHeaderMoving(offset: Int, headerHeight: Int) {
                TLog.d(TAG, "onHeaderMoving offset=$offset")
                // The header drag is reported as scroll position 0, with the drag offset in the
                // second slot.
                onScrollerListener?.invoke(0, offset)
            }

            override fun onFooterMoving(offset: Int, footerHeight: Int) {
                TLog.d(TAG, "onFooterMoving offset=$offset")
            }
        })
    }

    override fun refresh(manual: Boolean) {

        // With no network nothing is requested: the pull spinner stops and queryFailure runs as a
        // refresh with code -1, so the empty view can still be shown.
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
            refreshableRecyclerView?.stopPullDownRefreshing()
            queryFailure(false, true, -1, "")
            return
        }

        // Top data is requested before the parent refreshes the feed.
        loadBannerAndNewsList()
        super.refresh(manual)
        if (manual) {
            // Only a manual refresh posts this event.
            WGEventCenter.getDefault().post("story_refresh_top_data", true)
        }
    }

    /**
     * Holds the last date label given out, so dataChanged can tell when a new date group starts.
     */
    private var nextDateStr = ""

    private fun getStoryEntityShowTime(storyEntity: StoryEntity): String {
        val cal = Calendar.getInstance()
        val dataCal = GregorianCalendar()
        // publishTs is in seconds, so it is scaled to milliseconds.
        dataCal.timeInMillis = storyEntity.publishTs * 1000

        var showTime = ""
        if (cal[Calendar.YEAR] == dataCal[Calendar.YEAR] &&
                cal[Calendar.MONTH] == dataCal[Calendar.MONTH] &&
                cal[Calendar.DAY_OF_MONTH] == dataCal[Calendar.DAY_OF_MONTH]) {
            showTime = "今天"
        } else {
            // A clone is used so cal keeps today's date; add also moves back across month and year
            // ends.
            val yesterday = (cal.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -1) }
            if (yesterday[Calendar.YEAR] == dataCal[Calendar.YEAR] && yesterday[Calendar.MONTH] == dataCal[Calendar.MONTH]
                    && yesterday[Calendar.DAY_OF_MONTH] == dataCal[Calendar.DAY_OF_MONTH]) {
                // Calendar.MONTH starts at zero, hence the +1 in every label.
                showTime = "昨天" + "，${dataCal[GregorianCalendar.MONTH] + 1}月${dataCal[GregorianCalendar.DAY_OF_MONTH]}日"
            } else if (cal[Calendar.YEAR] == dataCal[Calendar.YEAR] && cal[Calendar.MONTH] == dataCal[Calendar.MONTH]) {
                showTime = "${dataCal[GregorianCalendar.MONTH] + 1}月${dataCal[GregorianCalendar.DAY_OF_MONTH]}日"
            } else {
                // A story from another month gets the year as well, even when it is in the current
                // year.
                showTime = "${dataCal[GregorianCalendar.YEAR]}年${dataCal[GregorianCalendar.MONTH] + 1}月${dataCal[GregorianCalendar.DAY_OF_MONTH]}日"
            }
        }

        return showTime;
    }

    // Counts the pending banner/news requests; the last one to finish delivers the top data
    var countDownLatch: CountDownLatch? = null
    private fun loadBannerAndNewsList() {
        if (!hasBanner && !hasNews) {
            return
        }
        // One pending request per enabled source: 1 when only one is enabled, 2 when both are.
        var size = 1
        if (hasBanner && hasNews) {
            size += 1
        }
        val countDownLatch = CountDownLatch(size)
        this.countDownLatch = countDownLatch
        var imageSlideBannerEntity: ImageSlideBannerEntity? = null
        var fastNewsListEntity: FastNewsListEntity? = null
        if (hasBanner) {
            QueryBannerStoryProto().postReq(QueryBannerStoryProto.Param(), object : ProtocolCallback<QueryBannerStoryProto.Result> {
                override fun onSuccess(result: QueryBannerStoryProto.Result?) {
                    // A null or empty ad list leaves the entity null, so no banner is added.
                    if (result?.ad_list?.size ?: 0 > 0) {
                        imageSlideBannerEntity = ImageSlideBannerEntity()
                        imageSlideBannerEntity?.bannerList = result!!.ad_list!!
                    }
                    // If the latch is already at zero the result is delivered here; otherwise the
                    // count goes down and the background waiter delivers it.
                    if (countDownLatch?.count == 0L) {
                        handlerBannerAndNewsList(imageSlideBannerEntity, fastNewsListEntity)
                    } else {
                        countDownLatch?.countDown()
                    }
                }

                override fun onFail(errorCode: Int, errMsg: String?) {
                    // A failure still counts down, so the waiter is not held for the full timeout.
                    countDownLatch?.countDown()
                    TLog.w(TAG, "QueryBannerStoryProto $errorCode $errMsg")
                }
            })
        }

        if (hasNews) {
            val selfUid = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
            QueryStoryFeedsListProto().postReq(false,
                    QueryStoryFeedsListProto.Param(
                            selfUid,
                            "",
                            "1_114",
                            QueryStoryFeedsListProto.SLIDE_TYPE_FIRST,
                            ""),
                    object : ProtocolCallback<QueryStoryFeedsListProto.Result> {
                        override fun onSuccess(result: QueryStoryFeedsListProto.Result?) {
                            if (result?.contentList?.size ?: 0 > 0) {
                                fastNewsListEntity = FastNewsListEntity()
                                // Keeps at most 9 items; for example, 12 returned items become the
                                // first 9.
                                if (result?.contentList!!.size > 9) {
                                    fastNewsListEntity?.newsList?.addAll(result?.contentList!!.subList(0, 9))
                                } else {
                                    fastNewsListEntity?.newsList?.addAll(result?.contentList!!)
                                }
                            }

                            if (countDownLatch?.count == 0L) {
                                handlerBannerAndNewsList(imageSlideBannerEntity, fastNewsListEntity)
                            } else {
                                countDownLatch?.countDown()
                            }
                        }

                        override fun onFail(errorCode: Int, errMsg: String?) {
                            countDownLatch?.countDown()
                            TLog.w(TAG, "QueryStoryFeedsListProto $errorCode $errMsg")
                        }

                    })
        }

        // Waits on a disk IO thread for up to 30 seconds, then delivers whatever entities have
        // been set by then, null for any source that failed or did not answer.
        AppExecutors.getInstance().diskIO().execute {
            countDownLatch?.await(30, TimeUnit.SECONDS)
            handlerBannerAndNewsList(imageSlideBannerEntity, fastNewsListEntity)
        }
    }

    fun handlerBannerAndNewsList(imageSlideBannerEntity: ImageSlideBannerEntity?, fastNewsListEntity: FastNewsListEntity?) {
        // Moved to the main thread because the callbacks and the waiter may run on other threads;
        // the banner always comes before the news list.
        AppExecutors.getInstance().mainThread().execute {
            val list = mutableListOf<Any>()
            if (imageSlideBannerEntity != null) {
                list.add(imageSlideBannerEntity)
            }
            if (fastNewsListEntity != null) {
                list.add(fastNewsListEntity)
            }
            // An empty list is still passed when both entities are null.
            topDataChanged(true, true, false, list)
        }
    }

    override fun dataChanged(isRecomment: Boolean, isRefresh: Boolean, isCache: Boolean, newDataList: List<Any>) {
        if (isRefresh) {
            // Clearing on refresh makes sure the first dated story of the new list gets a label.
            nextDateStr = ""
        }
        for (data in newDataList) {
            if (data is StoryEntity) {
                // Stories without a positive timestamp get no label and leave nextDateStr
                // unchanged.
                if (data.publishTs <= 0) {
                    continue
                }
                val temp = getStoryEntityShowTime(data)
                // nextDateStr persists across load-more calls and is cleared on refresh, so only
                // the first story of each date group gets a header label. Later stories with the
                // same label get none.
                if (nextDateStr != temp) {
                    data.headDesc = temp
                    nextDateStr = temp
                }
            }
        }
        super.dataChanged(isRecomment, isRefresh, isCache, newDataList)
        // The empty view is hidden when there are body items or more than one header item;
        // otherwise it is left as it is.
        if (adapter?.bodyItems?.size == 0 && adapter?.headerItems?.size ?: 0 <= 1) {

        } else {
            emptyItem?.hide()
        }
    }

    override fun queryFailure(isRecomment: Boolean, isRefresh: Boolean, errorCode: Int, errorMsg: String) {
        // Hidden first, then shown with the error only when there are no body items and exactly
        // one header item.
        emptyItem?.hide()

        if (adapter?.bodyItems?.size == 0 && adapter?.headerItems?.size == 1) {
            emptyItem?.showEmpty(errorCode, errorMsg)
        }
    }
}
