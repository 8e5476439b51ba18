/*
 * Gives the discount card its tab behaviour through ICardTabListView: game items, the more item, a
 * vertical divider, the all-click target and the per-shop load. Loading goes through
 * GetDiscountSalesShopModel, scoped to the activity, whose LiveData is watched by one forever
 * observer that forwards each result to the caller's observer. Each tab load and each all-click
 * also sends a report event.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.example.loganpluo.test.recyleview.snaphelper.itemdecorations.SnapItemDecorations
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.gamelibrary.protocol.GetDiscountSalesShopProtocol
import com.tencent.wegame.gamelibrary.style.item.NewDiscountGameItem
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegame.gamelibrary.viewmodel.GetDiscountSalesShopModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewDiscountCardTabListVIew : ICardTabListView {

    /**
     * Created on the first load and kept for the life of this object; the null check stops later
     * loads from registering a second forever observer, and since it captures the first call's
     * observer, observers passed in later are not used.
     */
    var observeForever: Observer<GetDiscountSalesShopProtocol.GetSalesResult>? = null

    override fun createMoreItem(context: Context): CardMoreItem {
        return NewDiscountCardMoreItem(context)
    }

    override fun addItemDecoration(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val middleDivider = context.resources.getDimensionPixelSize(R.dimen.D3)
        recyclerView.addItemDecoration(
                SnapItemDecorations.vertical(context).middleDivider(middleDivider).build())
    }

    override fun allClick(context: Context, isInTitle: Boolean, intent: String, topicId: String, selectedSaleId: Int) {
        GameLibraryIntentUtil.goToGameDiscountList(context, selectedSaleId)

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        // An empty topicId is reported as an empty string.
        prop["topic_id"] = if (TextUtils.isEmpty(topicId)) "" else topicId
        reportService.traceEvent(context, "gamelibrary_discount_topic", prop)
    }

    override fun createItem(context: Context, gameInfo: GameInfo): BaseItem {
        return NewDiscountGameItem(context, gameInfo)
    }

    override fun requestLoadGameListByShop(saleShop: SaleShop?, context: FragmentActivity?, observer: Observer<GetCardInfoResult>) {
        // The activity must not be null; the !! throws here otherwise.
        val viewModel = ViewModelProviders.of(context!!).get(GetDiscountSalesShopModel::class.java)
        if (observeForever == null) {
            observeForever = Observer {
                observer.onChanged(it)
            }
            viewModel.getLiveData().observeForever(observeForever!!)
        }
        // A null shop loads with id 0 and subId 0.
        viewModel.loadDataInCacheMemoryFirst(saleShop?.id ?: 0, saleShop?.subId ?: 0)

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["id"] = (saleShop?.id ?: 0).toString()
        reportService.traceEvent(context, "gamelibrary_discount_tab", prop)
    }

}
