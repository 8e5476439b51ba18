/*
 * Declares what a card style supplies to CardTabsListHelper: row decoration, the footer more item,
 * list items, the view-all action, and the request that fetches a shop's games and answers through
 * the given Observer.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.SaleShop

interface ICardTabListView {
    fun addItemDecoration(recyclerView: RecyclerView)
    fun createMoreItem(context: Context): CardMoreItem
    fun allClick(context: Context, isInTitle: Boolean, intent: String, topicId: String, selectedSaleId: Int)
    fun createItem(context: Context, gameInfo: GameInfo): BaseItem
    fun requestLoadGameListByShop(saleShop: SaleShop?, context: FragmentActivity?, observer: Observer<GetCardInfoResult>)
}
