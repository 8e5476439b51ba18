/*
 * Response for one new-game tab, nested as result.data.data. It also serves as a card-info result:
 * getGameSaleShop hands back the whole inner list as the shop. createSample builds a filled-in
 * instance without any request, assembling gameList the way a parsed reply does.
 */
package com.tencent.wegame.gamelibrary.protocol

import com.tencent.wegame.gamelibrary.bean.ActivityInfo
import com.tencent.wegame.gamelibrary.bean.GameDataItemInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.NewGameDataList
import com.tencent.wegame.gamelibrary.bean.SaleShop

class GetNewGameDataResult : GetCardInfoResult() {
    var data: GetNewGameDataHolder? = null
    /**
     * shopId is ignored. The result is null when either level of data is missing.
     */
    override fun getGameSaleShop(shopId: Int): SaleShop? {
        return data?.data
    }

    companion object {
        fun createSample(tabId: Int, tabName: String): GetNewGameDataResult {
            // This one item object is added four times below. All four rows share it, so a change
            // to one shows in all.
            val item = GameDataItemInfo().apply {
                nickName = "张三李四王五"
                achi_0_num = "1000"
                achi_1_num = "1.3w"
                achi_2_num = "1222"
                achi_3_num = "1233"
            }
            val result = GetNewGameDataResult()
            result.data = GetNewGameDataHolder().apply {
                this.data = NewGameDataList().apply {
                    title.add("排名")
                    title.add("昵称")
                    title.add("总成就/奖杯")
                    title.add("游戏数3")
                    title.add("价值2")
                    title.add("时长1")
                    // The header's tableTitle copies the six titles added just above, so those
                    // titles must be added first.
                    activity_info = ActivityInfo().apply { img = "https://pic.qqtn.com/up/2019-9/15690311636958128.jpg" ;tableTitle.addAll(title)}
                    id = tabId
                    name = tabName
                    list.add(item)
                    list.add(item)
                    list.add(item)
                    list.add(item)
                }
            }
            // Unlike parseResponse, the header is added only when items exist, and no placeholder
            // is appended. Here gameList ends with 5 entries: the header plus the four item
            // references.
            result.data?.data?.also { newGameDataList ->
                if (newGameDataList.list.size > 0) {
                    newGameDataList.activity_info?.let {
                        newGameDataList.gameList.add(it)
                    }
                    newGameDataList.gameList.addAll(newGameDataList.list)
                }
            }

            return result
        }
    }
}
