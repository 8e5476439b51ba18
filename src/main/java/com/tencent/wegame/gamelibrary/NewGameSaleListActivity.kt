/*
 * Shows game sale shops as a horizontal tab strip above a pager with one NewGameSaleListFragment
 * per shop. onCreate reads an optional sale_id from the launch URI, then sets up the share button,
 * both adapters and a forever-observer on GetNewGameSalesModel, and calls refresh to load data.
 * Each result reaches updateUI. On result 0 it stores the data, stops observing, marks the
 * selected shop and gives the same list to both adapters. Every result also updates the empty,
 * error or loading view through DataStateHelper. Tab clicks move the pager and send a trace event.
 */
package com.tencent.wegame.gamelibrary

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ObjectUtils
import com.example.loganpluo.test.recyleview.snaphelper.itemdecorations.SnapItemDecorations
import com.tencent.wegame.common.share.share
import com.tencent.wegame.common.ui.WGViewPager
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.gamelibrary.bean.GetNewGameSalesResult
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.gamelibrary.style.card.CardTabAdapter
import com.tencent.wegame.gamelibrary.viewmodel.GetNewGameSalesModel
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

@NavigationBar(title = "新游发售")
class NewGameSaleListActivity : WGActivity() {
    private var viewPager: ViewPager? = null
    var cardTabAdapter: CardTabAdapter? = null
    var tabRecyclerView: RecyclerView? = null

    private var pagerAdapter: PageAdatper? = null
    var newGameSalesResult: GetNewGameSalesResult? = null
    private var dataStateHelper: DataStateHelper? = null

    private var getNewGameSalesModelObserver: Observer<GetNewGameSalesResult>? = null
    /**
     * Shop id from the sale_id query parameter, or 0 when none is given. It is passed to loadData
     * and compared with each shop id in updateUI to choose the first tab.
     */
    private var selectedShopId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_new_game_salelist
    }

    override fun onCreate() {
        super.onCreate()

        val uri = intent.data
        if (uri != null) {
            val sale_id = uri.getQueryParameter("sale_id")
            if (sale_id != null) {
                selectedShopId = sale_id.toInt()
            }
        }

        val shareButton = addRightBarButton(R.drawable.dark_share_icon)
        shareButton?.setOnClickListener {
            this@NewGameSaleListActivity.share {
                title = "全平台游戏发售表，你关心的都在这里。"
                content = "上篝火，找攻略，看最新游戏发售信息！"
                shareUrl = "https://share.example/game/newgame/"
                imageUrl = "https://img.example/0/5f6da4e265d3887ebb45e8e3ebc921b4/"
            }
        }

        val emptyView = findViewById<View>(R.id.empty_container_view)
        dataStateHelper = DataStateHelper(emptyView)

        viewPager = findViewById(R.id.viewpager)
        // Swiping and smooth switching are turned off only for a WGViewPager, so pages change
        // through tab clicks or the initial selection.
        viewPager?.let {
            if (it is WGViewPager) {
                it.switchSmoothScoll = false
                (viewPager as WGViewPager).ableScroll = false
            }
        }

        val pagerAdapter = PageAdatper(supportFragmentManager)
        this.pagerAdapter = pagerAdapter
        viewPager?.adapter = pagerAdapter

        initTab()

        getNewGameSalesModelObserver = Observer<GetNewGameSalesResult> {
            updateUI(it)
        }

        // observeForever is not bound to this activity's lifecycle, so the observer is removed
        // by hand in updateUI after the first result of 0, or in onDestroy.
        getGetNewGameSalesModel().observeForever(getNewGameSalesModelObserver!!)

        refresh()
    }

    override fun onDestroy() {
        getNewGameSalesModelObserver?.let {
            getGetNewGameSalesModel().removeForever(it)
        }
        super.onDestroy()
    }

    /**
     * ViewModelProviders.of(this) scopes the model to this activity, so every call returns the
     * same instance that observeForever and removeForever act on.
     */
    private fun getGetNewGameSalesModel(): GetNewGameSalesModel {
        return ViewModelProviders.of(this).get(GetNewGameSalesModel::class.java)
    }

    private fun initTab() {
        tabRecyclerView = findViewById<RecyclerView>(R.id.card_tabs)
        val middleDividerSize = resources.getDimensionPixelSize(R.dimen.game_library_card_tab_middle_divider)
        val firstLastDividerSize = resources.getDimensionPixelSize(R.dimen.game_library_card_tab_firstlast_divider)
        tabRecyclerView?.addItemDecoration(
            SnapItemDecorations.horizontal(this)
                .firstDivider(firstLastDividerSize)
                .lastDivider(firstLastDividerSize)
                .middleDivider(middleDividerSize)
                .build()
        )
        cardTabAdapter = CardTabAdapter(this)
        tabRecyclerView?.adapter = cardTabAdapter
        cardTabAdapter?.onItemClickListener = object : CardTabAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, saleShop: SaleShop?) {
                // The tab position is used directly as the page index, which holds because
                // updateUI hands the same saleShopList to both adapters.
                viewPager?.currentItem = position

                val properties = Properties()
                properties.setProperty("type", "list")
                // A null saleShop makes the id property the string "null".
                properties.setProperty("id", saleShop?.id.toString())
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(
                    this@NewGameSaleListActivity,
                    "gamelibrary_newsale_tab",
                    properties
                )
            }
        }
    }

    /**
     * Returns true until a successful result is stored, so a failure before any success is
     * reported as empty.
     */
    fun isEmpty(): Boolean {
        return newGameSalesResult?.run {
            ObjectUtils.isEmpty(saleShopList)
        }?: true
    }

    fun updateUI(it: GetNewGameSalesResult?) {
        // A missing response or a missing code falls back to -177, which skips the success branch
        // and is still passed on to DataStateParam as the result.
        var result = it?.result?: -177
        if (result == 0) {
            newGameSalesResult = it

            // Only the first successful result is needed, so stop observing
            getGetNewGameSalesModel().removeForever(getNewGameSalesModelObserver!!)
            // Every shop's flag is overwritten, and selectedIndex ends at the last matching shop.
            // Example: selectedShopId 7 and ids [3, 7, 9] give selectedIndex 1, with only shop 7
            // flagged.
            var selectedIndex = -1
            for ((index, element) in it!!.saleShopList.withIndex()) {
                val selectedElement = element
                selectedElement.isShopSelected = selectedElement.id == selectedShopId
                if (selectedElement.isShopSelected) {
                    selectedIndex = index
                }
            }
            // When no shop matches, the first shop is flagged but selectedIndex stays -1, so the
            // pager keeps page 0.
            if (selectedIndex == -1 && !ObjectUtils.isEmpty(it!!.saleShopList)) {
                val selectedElement = it!!.saleShopList[0]
                selectedElement.isShopSelected = true
            }
            cardTabAdapter?.setList(it!!.saleShopList)

            pagerAdapter?.setList(it.saleShopList)

            // Posting to the main thread runs this after the adapters have taken the new list.
            // Index 0 needs no page change because the pager starts on page 0.
            AppExecutors.getInstance().mainThread().execute {
                if (selectedIndex > 0) {
                    viewPager?.currentItem = selectedIndex
                }
                tabRecyclerView!!.scrollToPosition(selectedIndex)
            }
        }
        // The click lambda retries loading through refresh. isEmpty() is read after
        // newGameSalesResult may have been set above.
        val param = DataStateParam(
            isEmpty(),
            result,
            it?.errMsg,
            { view ->
                refresh()
            },
            true
        )
        dataStateHelper?.updateDataState(param)
    }

    fun refresh() {
        // Shows the loading state first, then asks for the first page, cache first and then
        // network, for selectedShopId.
        dataStateHelper?.showLoadingState()
        getGetNewGameSalesModel().loadData(
            this,
            GetNewGameSalesModel.PageLoadType.Init,
            GetNewGameSalesModel.CacheType.CacheThenNetWork,
            selectedShopId
        )
    }

    class PageAdatper constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * A private copy of the shops, so the page count changes only through setList.
         */
        private val saleShopList = ArrayList<SaleShop>()

        fun setList(topics : List<SaleShop>) {
            saleShopList.clear()
            if (!ObjectUtils.isEmpty(topics)) {
                saleShopList.addAll(topics)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return saleShopList.size
        }

        /**
         * Keys each page by shop id rather than by position, so FragmentPagerAdapter can reuse a
         * shop's fragment after the list is reordered.
         */
        override fun getItemId(position: Int): Long {
            return saleShopList[position].id.toLong()
        }

        /**
         * Finds the shop id stored in the fragment's arguments in the current list. Example: a
         * fragment for id 9 stored at position 2, with the new list [9, 3], is found at 0; 0 is
         * written back and returned. A shop that is no longer listed gives POSITION_NONE, and the
         * fragment is removed.
         */
        override fun getItemPosition(flag: Any): Int {
            var fragment = flag as Fragment
            // Keep the fragment while its shop is still listed, tracking its new position
            var id = fragment.arguments!!.getInt(
                NewGameSaleListFragment.ARG_SALE_ID
            )
            // With no stored position the default -1 never equals an index, so a found shop gets
            // its index written and returned.
            var position = fragment.arguments!!.getInt(
                NewGameSaleListFragment.ARG_POSITION,
                -1
            )

            var i = 0
            while (i < saleShopList.size) {
                if (saleShopList[i].id == id) {
                    if (i == position) {
                        return POSITION_UNCHANGED
                    } else {
                        fragment.arguments!!.putInt(
                            NewGameSaleListFragment.ARG_POSITION,
                            i
                        )
                        return i
                    }
                }
                i++
            }
            return POSITION_NONE
        }

        /**
         * Builds a page from its position, shop id and pic. The adapter calls this only when it
         * holds no fragment for that position's getItemId.
         */
        override fun getItem(position: Int): Fragment {
            return NewGameSaleListFragment.newInstance(
                position,
                saleShopList[position].id,
                saleShopList[position].pic
            )
        }
    }
}
