/*
 * Gives the new-game-sale card its tab behaviour: loads go through GetNewGameSalesModel, scoped to
 * the activity, with one forever observer forwarding results, and items are NewSaleGameItem tagged
 * card. Each load reports a newsale tab event, and the all-click opens the sale list page for the
 * chosen sale id through OpenSDK.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.GetNewGameSalesResult
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.gamelibrary.style.item.NewSaleGameItem
import com.tencent.wegame.gamelibrary.viewmodel.GetNewGameSalesModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewGameSaleCardTabListView : ICardTabListView {

    /**
     * Registered once on the first load; later calls reuse it, so results keep going to the first
     * observer passed in.
     */
    var observeForever: Observer<GetNewGameSalesResult>? = null

    override fun requestLoadGameListByShop(saleShop: SaleShop?, context: FragmentActivity?, observer: Observer<GetCardInfoResult>) {
        val viewModel = ViewModelProviders.of(context!!).get(GetNewGameSalesModel::class.java)
        if (observeForever == null) {
            observeForever = Observer {
                observer.onChanged(it)
            }
            viewModel.getLiveData().observeForever(observeForever!!)
        }
        // Always asks for an initial page with the memory-first cache type; a null shop uses sale
        // id 0.
        viewModel.loadData(context, GetNewGameSalesModel.PageLoadType.Init,
                GetNewGameSalesModel.CacheType.CacheMemoryFirst, saleShop?.id ?: 0)

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "card"
        prop["id"] = (saleShop?.id ?: 0).toString()
        reportService.traceEvent(context, "gamelibrary_newsale_tab", prop)
    }

    override fun createMoreItem(context: Context): CardMoreItem {
        return NewGameSaleCardMoreItem(context)
    }

    override fun addItemDecoration(recyclerView: RecyclerView) {
    }

    override fun allClick(context: Context, isInTitle: Boolean, intent: String, topicId: String, selectedSaleId: Int) {
        // For example, a selectedSaleId of 12 gives the query sale_id=12; the context must be an
        // Activity or the cast throws.
        val salesUrl = String.format("wgxpage://new_game_salelist?sale_id=%d",selectedSaleId)
        OpenSDK.getInstance().handle(context as Activity, salesUrl)
        // Only title clicks are reported; clicks from elsewhere open the page without an event.
        if(isInTitle){
            val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
            reportService.traceEvent(context, "gamelibrary_newsale_topic")
        }
    }

    override fun createItem(context: Context, gameInfo: GameInfo): BaseItem {
        return NewSaleGameItem(context, gameInfo, "card")
    }
}
