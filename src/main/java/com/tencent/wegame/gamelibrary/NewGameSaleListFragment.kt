/*
 * Shows the games of one sale in a pull-to-refresh list, fed by a view model obtained with this
 * fragment as its scope. The creation arguments supply the sale id, position and logo. Building
 * the view subscribes to the model's results and then starts an initial load. Each result whose
 * salesId matches this fragment's sale becomes list items in the adapter; afterwards the refresh
 * layout is settled on the main thread and the loading, empty or error view is updated. Refresh
 * and load-more gestures call the same model with different load types.
 */
package com.tencent.wegame.gamelibrary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.core.BaseAdapter
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.Lifecycle.LifecycleFragmentExt
import com.tencent.wegame.gamelibrary.bean.GetNewGameSalesResult
import com.tencent.wegame.gamelibrary.style.item.NewSaleGameItem
import com.tencent.wegame.gamelibrary.viewmodel.GetNewGameSalesModel
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout

class NewGameSaleListFragment : LifecycleFragmentExt() {
    private val TAG = "NewGameSaleListFragment"
    private var listAdapter: BaseAdapter? = null
    private var isCreated = false
    private var newGameSalesResult: GetNewGameSalesResult? = null
    private var position = 0
    private var dataStateHelper: DataStateHelper? = null
    private var saleId = 0
    private var saleLogo = ""
    /**
     * Starts true and changes only when a successful result contains a shop matching saleId, so on
     * failure it keeps its last value.
     */
    var isEmpty = true

    companion object {
        val ARG_POSITION = "ARG_POSITION"
        val ARG_SALE_ID = "ARG_SALE_ID"
        val ARG_SALE_LOGO = "ARG_SALE_LOGO"

        /**
         * The values go into the fragment's arguments Bundle, which Android restores when the
         * fragment is recreated, so onCreate can read them back.
         */
        fun newInstance(position: Int, saleId: Int, saleLogo: String): NewGameSaleListFragment {
            val fragment = NewGameSaleListFragment()
            val args = Bundle()
            args.putInt(ARG_POSITION, position)
            args.putInt(ARG_SALE_ID, saleId)
            args.putString(ARG_SALE_LOGO, saleLogo)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! and the casts throw if the fragment was created without the arguments that
        // newInstance sets.
        saleId = arguments!!.get(ARG_SALE_ID) as Int
        position = arguments!!.get(ARG_POSITION) as Int
        saleLogo = arguments!!.get(ARG_SALE_LOGO) as String
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_new_game_list, container, false)
        init(view)
        isCreated = true
        return view
    }

    private fun init(rootView: View) {
        listAdapter = BaseAdapter(context)

        var empty_container_view = rootView.findViewById<View>(R.id.empty_container_view)
        empty_container_view.setBackgroundColor(resources.getColor(R.color.common_background))
        // This helper drives the overlay container, which shows the loading, empty or error state.
        dataStateHelper = DataStateHelper(empty_container_view)

        rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Load-more starts off; updateUI turns it on or off from the model's hasMore() after each
        // result.
        rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshlayout ->
            getNewGameSalesModel()?.apply {
                loadData(activity!!, GetNewGameSalesModel.PageLoadType.Refresh, GetNewGameSalesModel.CacheType.NetWorkOnly, saleId)
            }
        }
        rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refreshlayout ->
            getNewGameSalesModel()?.apply {
                loadData(activity!!, GetNewGameSalesModel.PageLoadType.LoadMore, GetNewGameSalesModel.CacheType.NetWorkOnly, saleId)
            }
        }

        // The observer is registered on every view creation, before the first load, so the initial
        // result is not missed.
        getNewGameSalesModel()?.apply {
            observeForever { response ->
                TLog.d(TAG, "Observer saleId:$saleId, response:${response?.salesId}, position:$position")
                // Drops results that arrive after the fragment is destroyed, because updateUI
                // touches the context and views.
                if (isDestroyed_()) {
                    return@observeForever
                }
                // The model may report another sale's data; for example, a response with salesId 5
                // is ignored when saleId is 3.
                if (response != null && response.salesId == saleId) {
                    TLog.d(TAG, "Observer updateUI")
                    updateUI(response)
                }
            }
        }
        refresh()
    }

    /**
     * Returns null while no activity is attached, so every caller silently skips loading.
     */
    private fun getNewGameSalesModel(): GetNewGameSalesModel? {
        if (activity == null) {
            return null
        } else {
            return ViewModelProviders.of(this).get(GetNewGameSalesModel::class.java)
        }
    }

    fun refresh() {
        TLog.d(TAG, "refresh this:$this, isCreated:$isCreated, saleId:$saleId, position:$position")
        // Shows the loading state, then runs an Init load that reads the cache first and then the
        // network.
        dataStateHelper?.showLoadingState()
        getNewGameSalesModel()?.apply {
            loadData(activity!!, GetNewGameSalesModel.PageLoadType.Init, GetNewGameSalesModel.CacheType.CacheThenNetWork, saleId)
        }
    }

    private fun updateUI(getNewGameSalesResult: GetNewGameSalesResult?) {
        // A null response or result maps to -177, which is non-zero, so the list is left as it was
        // but the state view still receives that code.
        var result = getNewGameSalesResult?.result ?: -177
        if (result == 0) {
            newGameSalesResult = getNewGameSalesResult
            // Only shops whose id equals saleId fill the adapter; each match calls refreshItems
            // with its own list.
            getNewGameSalesResult!!.saleShopList.forEach { shopItem ->
                if (saleId == shopItem.id) {
                    val list = mutableListOf<NewSaleGameItem>()
                    shopItem.gameList.forEach { info ->
                        info.saleLog = saleLogo
                        list.add(NewSaleGameItem(context!!, info, "list"))
                    }
                    isEmpty = ObjectUtils.isEmpty(list)
                    listAdapter?.refreshItems(list)
                }
            }
        }
        // Posted to the main thread and run even on failure, so the refresh and load-more spinners
        // always stop.
        AppExecutors.getInstance().mainThread().execute {
            if (activity != null) {
                view?.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                view?.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(getNewGameSalesModel()?.hasMore() ?: false)
            }
        }
        // The retry click listener runs refresh() again, and userVisibleHint tells the helper
        // whether this page is currently visible.
        val param = DataStateParam(
                isEmpty,
                result,
                getNewGameSalesResult?.errMsg,
                View.OnClickListener {
                    refresh()
                },
                userVisibleHint
        )
        dataStateHelper?.updateDataState(param)
    }
}
