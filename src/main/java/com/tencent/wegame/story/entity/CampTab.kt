/*
 * Base type for one tab of a game; each subclass turns itself into page metadata for a tab UI, and
 * the companion factory chooses the subclass from the JSON "tab_type" value when Gson decodes a
 * tab list.
 */
package com.tencent.wegame.story.entity

import com.google.gson.annotations.SerializedName
import com.tencent.dslist.adapterview.tab.TabPageMetaData
import com.tencent.wegame.common.protocol.RuntimeTypeAdapterFactory

abstract class CampTab(
    @SerializedName("tab_id") var tabId: String = "",
    @SerializedName("tab_name") var tabName: String = "",
    @SerializedName("orderby_list") var orderByList: List<OrderBys> = ArrayList(),
    @SerializedName("default_orderby_id") var defaultOrderById: Int = 0,
    @SerializedName("tab_type") var tabType: Int = 0
) {

    /**
     * Builds the page metadata for this tab at position tabIndex, given the game that owns it.
     */
    abstract fun buildTabMetaData(tabIndex: Int, campGame: CampGame): TabPageMetaData

    companion object {
        /**
         * Maps tab_type labels "1", "2" and "3" to NewsCampTab, StrategyCampTab and
         * CommunityCampTab; this factory must be registered with Gson before any CampTab is
         * parsed.
         */
        val typeAdapterFactory: RuntimeTypeAdapterFactory<CampTab> =
            RuntimeTypeAdapterFactory.of(CampTab::class.java, "tab_type")
                .registerSubtype(NewsCampTab::class.java, "1")
                .registerSubtype(StrategyCampTab::class.java, "2")
                .registerSubtype(CommunityCampTab::class.java, "3")
    }
}
