/*
 * Callback contract through which a feed data source reports new data, top data and query
 * failures, and says whether refresh and load-more stay enabled.
 */
package com.tencent.wegame.feeds

interface DataChangeNotify<T> {

    fun dataChanged(
        isRecomment: Boolean,
        isRefresh: Boolean,
        isCache: Boolean,
        newDataList: List<T>
    )

    fun topDataChanged(
        clearOldData: Boolean,
        isRecomment: Boolean,
        isCache: Boolean,
        topDataList: List<T>
    )

    fun queryFailure(
        isRecomment: Boolean,
        isRefresh: Boolean,
        errorCode: Int,
        errorMsg: String
    )

    /**
     * Lets the source turn pull-to-refresh and load-more on or off separately.
     */
    fun resetRefreshlayout(
        refreshAble: Boolean,
        loadMoreAble: Boolean
    )

}
