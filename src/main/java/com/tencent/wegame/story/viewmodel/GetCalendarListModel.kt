/*
 * Loads the session user's calendar covers page by page through QueryCalendarListProto and
 * reshapes each page into cells for a three-column grid. loadDataImpl asks for the first page on
 * refresh and for the stored next_idx on load-more. Each successful page passes through
 * addCalendarDate, which appends it to the loaded cells, starts a title row whenever the date key
 * changes and pads short rows with blank CoverEntity cells. dateStringPostion carries the open row
 * between pages, so pages must be merged in request order; failures go through callFaild.
 */
package com.tencent.wegame.story.viewmodel

import android.text.TextUtils
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.viewmodel.PageLoadViewModel
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.story.entity.CalendarDateTitleEntity
import com.tencent.wegame.story.entity.CoverEntity
import com.tencent.wegame.story.protocol.QueryCalendarLisParam
import com.tencent.wegame.story.protocol.QueryCalendarLisResult
import com.tencent.wegame.story.protocol.QueryCalendarListProto
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * 获取日历列表
 */
class GetCalendarListModel: PageLoadViewModel<String, QueryCalendarLisResult>() {

    val queryCalendarListProto by lazy { QueryCalendarListProto() }

    /**
     * Covers placed since the last title row; kept across pages so a date group split over two
     * pages is padded as one, and reset to 0 on refresh and at every new title row.
     */
    var dateStringPostion = 0

    /**
     * False until a page has arrived, then true until a page reports is_finish == 1.
     */
    fun hasMore() = data != null && data?.is_finish != 1

    override fun loadDataImpl(isRefresh: Boolean, needCache: Boolean, param: String) {
        val userId = WGServiceManager.findService(SessionServiceProtocol::class.java).userId()
        var startIdx: String? = ""
        // Refresh or no loaded data sends an empty start index for the first page; load-more
        // resumes from next_idx.
        if (!isRefresh && data != null) {
            startIdx = data?.next_idx
        }
        val queryCalendarLisParam = QueryCalendarLisParam(userId, startIdx)
        queryCalendarListProto.postReq(needCache, queryCalendarLisParam, object : ProtocolCallback<QueryCalendarLisResult> {
            override fun onSuccess(result: QueryCalendarLisResult?) {
                result?.run {
                    cover_list = addCalendarDate(isRefresh, cover_list, is_finish == 1)
                    setValue(this)
                } ?: run {
                    callFaild(-1, "TopicListByLabelResult is null ")
                }
            }

            override fun onFail(errorCode: Int, errMsg: String?) {
                // Failure is posted to the main thread before callFaild publishes.
                AppExecutors.getInstance().mainThread().execute { callFaild(errorCode, errMsg) }
            }
        }
        )
    }

    /**
     * On load-more returns the previously published cells followed by the new page, on refresh the
     * new page alone. A group key is the date cut at its last dot, so "a.b.c" and "a.b.d" share
     * the key "a.b".
     */
    private fun addCalendarDate(isRefresh: Boolean, coverList: MutableList<CoverEntity>, isFinish: Boolean): MutableList<CoverEntity> {
        var resultList: MutableList<CoverEntity> = coverList
        // An empty page keeps the already loaded list on load-more; on refresh it is returned as is.
        if (ObjectUtils.isEmpty(resultList)) {
            if (!isRefresh && data != null && !ObjectUtils.isEmpty(data!!.cover_list)) {
                return data!!.cover_list
            }
            return resultList
        }

        if (isRefresh) {
            dateStringPostion = 0
        }
        resultList = mutableListOf<CoverEntity>()
        var lastFormatDate = ""
        if (!isRefresh) {
            // Seeds the key from the last loaded cell so a page continuing that date gets no
            // second title row; null data or a dotless date throws and falls back to "".
            try {
                if (!ObjectUtils.isEmpty(data!!.cover_list)) {
                    resultList.addAll(data!!.cover_list)
                    lastFormatDate = data!!.cover_list.get(data!!.cover_list.size - 1).date
                    lastFormatDate = lastFormatDate.substring(0, lastFormatDate.lastIndexOf("."))

                }
            } catch (e: Exception) {
                TLog.printStackTrace(e)
                lastFormatDate = ""
            }
        }

        val iterator = coverList.iterator()
        while (iterator.hasNext()) {
            val coverEntity = iterator.next()
            // A dotless date yields key "", which at the start of a refresh equals the initial
            // key, so no title row is added for it.
            var formatDate = try {
                coverEntity.date.substring(0, coverEntity.date.lastIndexOf("."))
            } catch (e: Exception) {
                TLog.printStackTrace(e)
                ""
            }

            if (!TextUtils.equals(lastFormatDate, formatDate)) {
                // Pads the previous group's unfinished row: 4 covers leave 4 % 3 = 1, the loop
                // runs i = 0..1 and adds 2 blanks; 5 covers leave 2 and add 1.
                if (dateStringPostion % 3 != 0) {
                    val spanCount = 3
                    val fillCount = spanCount - 1
                    for (i in 0..fillCount - dateStringPostion % spanCount) { //补占位符
                        resultList.add(CoverEntity())
                    }
                }
                resultList.add(CalendarDateTitleEntity().apply {
                    this.date = formatDate
                })
                // Two untitled entities fill the title row so covers restart at column 0.
                resultList.add(CalendarDateTitleEntity())
                resultList.add(CalendarDateTitleEntity())
                dateStringPostion = 0
                lastFormatDate = formatDate//重置新的分组
            }
            resultList.add(coverEntity)
            ++dateStringPostion
        }

        // Only the final page closes the last row; earlier pages leave it open for later covers of
        // the same date.
        if (isFinish && dateStringPostion % 3 != 0) {
            val spanCount = 3
            val fillCount = spanCount - 1
            for (i in 0..fillCount - dateStringPostion % spanCount) { //补占位符
                resultList.add(CoverEntity())
            }
        }
        return resultList
    }

    /**
     * Stamps the error onto the current data, keeping loaded covers, or onto a new empty result,
     * then publishes it.
     */
    fun callFaild(errorCode: Int, errMsg: String?) {
        var result = data
        if (data == null) {
            result = QueryCalendarLisResult()
        }
        result?.result = errorCode
        result?.errMsg = errMsg
        setValue(result as QueryCalendarLisResult)
    }

    /**
     * Publishes ten local covers as the final page, appending when start_idx is non-null; no title
     * rows or padding are added.
     */
    fun callTestResult(queryCalendarLisParam: QueryCalendarLisParam) {
        var result = data
        if (data == null) {
            result = QueryCalendarLisResult()
        }
        result?.result = 0
        if (queryCalendarLisParam.start_idx != null) {
            result?.cover_list?.addAll(createTestData())
        } else {
            result?.cover_list = createTestData()
        }

        result?.is_finish = 1//表示最后一页

        setValue(result as QueryCalendarLisResult)
    }

    /**
     * Covers get ids 1 to 10, a date ending in the id and checkStat alternating 1, 0.
     */
    private fun createTestData(): MutableList<CoverEntity> {
        val coverTestList = mutableListOf<CoverEntity>()
        var i = 1
        do {
            val coverComment = CoverEntity()
            coverComment.coverId = i
            coverComment.imgUrl = "http://cdn.example/game_images/123257220.jpeg"
            coverComment.date = "2019.1." + i
            coverComment.checkStat = i % 2
            coverTestList.add(coverComment)
        } while (++i <= 10)
        return coverTestList
    }
}
