package com.tencent.wegame.feeds

/**
 * getDataList is nullable, so callers must handle a null list.
 */
interface DataProvider {

    /**
     * 刷新
     * @param manual 是否由用户主动调起，true:用户主动调起，false:非用户主动调起
     */
    fun refresh(manual: Boolean)

    /**
     * 获取更多
     */
    fun loadMore()

    /**
     * 数据
     */
    fun getDataList(): List<*>?

}
