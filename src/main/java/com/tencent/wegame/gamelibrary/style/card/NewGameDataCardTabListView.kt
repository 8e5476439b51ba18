/*
 * Drives the new-game-data card: each tab load asks GetNewGameDataModel, scoped to the activity,
 * for one list by id, and a single forever observer merges each answer into the cached
 * newGameDataListInfo before passing it on. Items are picked by the runtime type of each entry: a
 * head item for activity info, an empty item for the empty marker, a plain item otherwise, all
 * tagged card. The all-click hands its intent string to OpenSDK, and every load reports a newsale
 * tab event.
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
import com.tencent.wegame.gamelibrary.bean.ActivityInfo
import com.tencent.wegame.gamelibrary.bean.GameDataEmpty
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.NewGameDataList
import com.tencent.wegame.gamelibrary.bean.NewGameDataListInfo
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.gamelibrary.protocol.GetNewGameDataResult
import com.tencent.wegame.gamelibrary.style.item.NewGameDataEmptyItem
import com.tencent.wegame.gamelibrary.style.item.NewGameDataHeadItem
import com.tencent.wegame.gamelibrary.style.item.NewGameDataItem
import com.tencent.wegame.gamelibrary.viewmodel.GetNewGameDataModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewGameDataCardTabListView : ICardTabListView {

    /**
     * Set from outside; while it is null the merge step does nothing and results pass through
     * unchanged.
     */
    var newGameDataListInfo: NewGameDataListInfo? = null
    var observeForever: Observer<GetNewGameDataResult>? = null

    override fun requestLoadGameListByShop(saleShop: SaleShop?, context: FragmentActivity?, observer: Observer<GetCardInfoResult>) {
        val viewModel = ViewModelProviders.of(context!!).get(GetNewGameDataModel::class.java)
        if (observeForever == null) {
            observeForever = Observer {
                if (it?.data?.data != null) {
                    val gameDataList = it.data!!.data!!
                    // copy the loaded data into the matching cached tab entries and hand those on
                    newGameDataListInfo?.gameData?.filter {
                        it.id == gameDataList.id
                    }?.forEach { item ->
                        item.type = gameDataList.type
                        item.activity_info = gameDataList.activity_info
                        item.gameList = gameDataList.gameList
                        // Here it is the observer's result, not a list entry, so the result now
                        // carries the cached entry; for example, if the cached list holds ids 3
                        // and 5 and a result for 5 arrives, only entry 5 is updated and handed on.
                        it.data!!.data = item
                    }
                }

                // Called whether or not data was present, so empty or failed results still reach
                // the caller.
                observer.onChanged(it)
            }
            viewModel.getLiveData().observeForever(observeForever!!)
        }

        // A shop that is not a NewGameDataList loads id 0.
        val gameDataList = saleShop as? NewGameDataList
        viewModel.loadData(context, gameDataList?.id ?: 0)

        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "card"
        prop["id"] = (gameDataList?.id ?: 0).toString()
        reportService.traceEvent(context, "gamelibrary_newsale_tab", prop)
    }

    override fun createMoreItem(context: Context): CardMoreItem {
        return NewGameSaleCardMoreItem(context)
    }

    override fun addItemDecoration(recyclerView: RecyclerView) {
    }

    override fun allClick(context: Context, isInTitle: Boolean, intent: String, topicId: String, selectedSaleId: Int) {
        // The cast throws if the context is not an Activity.
        OpenSDK.getInstance().handle(context as Activity, intent)
    }

    override fun createItem(context: Context, gameInfo: GameInfo): BaseItem {
        return if (gameInfo is ActivityInfo) {
            NewGameDataHeadItem(context, gameInfo, "card")
        } else if (gameInfo is GameDataEmpty) {
            NewGameDataEmptyItem(context, gameInfo, "card")
        } else {
            NewGameDataItem(context, gameInfo, "card")
        }
    }
}
