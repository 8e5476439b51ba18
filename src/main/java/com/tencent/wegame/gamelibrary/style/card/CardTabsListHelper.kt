/*
 * Drives a topic card with a horizontal strip of sale-shop tabs above a vertical game list. The
 * constructor inflates the layout into the parent and wires up both lists. After that,
 * refreshTitle and refreshTabList fill the card, and refreshTabList loads the shop flagged as
 * selected. Choosing a shop either shows its embedded game list through setGameList or, when that
 * list is empty, asks the ICardTabListView for data and shows loading, empty or error state until
 * the observer answers. The list first shows a few games with a footer more item that expands it,
 * and the shown count is stored on the shop so it survives tab switches.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.example.loganpluo.test.recyleview.snaphelper.itemdecorations.SnapItemDecorations
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.bean.BaseBeanAdapter
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.wegame.common.ui.pagetip.DataStateHelper
import com.tencent.wegame.common.ui.pagetip.DataStateParam
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.GetCardInfoResult
import com.tencent.wegame.gamelibrary.bean.SaleShop
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo

open class CardTabsListHelper(context: Context, parentView: ViewGroup, cardTabListView: ICardTabListView) {
    val context:Context
        get() {
            return this.mContext
        }
    private val cardTabListView: ICardTabListView
    var TAG = "CardTabsListHelper"
        get() {
            return field
        }
        set(value) {
            field = value
        }
    var tabRecyclerView: RecyclerView? = null
    var tabGameListRecyclerView: RecyclerView? = null
    var listAdapter: BaseBeanAdapter = BaseBeanAdapter(context)
    var cardTabAdapter: CardTabAdapter? = null
    var gameLibraryItemTitleHelper: GameLibraryItemTitleHelper? = null
    var dataStateHelper: DataStateHelper? = null
    /**
     * Games of the shop whose list is on screen; insertItemsAfterIndex reads from this list when
     * expanding.
     */
    var currentGameList: List<GameInfo> = ArrayList()
    private val mContext: Context

    /**
     * Tab index last loaded; it stays -1 until refreshTabList finds a selected shop, and a click
     * on the same index is ignored.
     */
    private var selectedPosition = -1
    /**
     * How many games a shop shows before expansion when it has no stored count of its own.
     */
    var initShowItemCount = 3
    var cardMoreItem: CardMoreItem? = null

    var topicInfo: TopicGameListInfo? = null

    /**
     * Shop whose list setGameList last rendered; after a request this is the shop object from the
     * result, not necessarily selectedShop. Expansion and subscription updates write into it.
     */
    var currentSaleShop: SaleShop? = null
    /**
     * Shop last chosen by a click or by refreshTabList; its id goes to the request, the
     * stale-answer check and the view-all action.
     */
    var selectedShop: SaleShop? = null
    // The shop of the latest request. The card view keeps only the first observer, so an answer
    // is checked against this field rather than a value captured per request.
    private var requestShop: SaleShop? = null

    /**
     * Inflation must come first, because the title helper and both init methods look up views that
     * exist only once card_tab_list is attached to parentView.
     */
    init {
        this.mContext=context
        this.cardTabListView = cardTabListView
        LayoutInflater.from(this.mContext).inflate(R.layout.card_tab_list, parentView, true)
        gameLibraryItemTitleHelper = GameLibraryItemTitleHelper(parentView)
        initTabs(parentView)
        initList(parentView)
    }

    private fun initTabs(parentView: ViewGroup) {
        tabRecyclerView = parentView.findViewById(R.id.card_tabs) as RecyclerView?
        val middleDividerSize = mContext.getResources().getDimensionPixelSize(R.dimen.game_library_card_tab_middle_divider)
        val firstlastDividerSize = mContext.getResources().getDimensionPixelSize(R.dimen.game_library_card_tab_firstlast_divider)
        // Spaces the tabs horizontally, with the outer size before the first tab and the middle
        // size between tabs.
        tabRecyclerView?.addItemDecoration(
                SnapItemDecorations.horizontal(mContext)
                        // 配置第一个Item分割线尺寸
                        .firstDivider(firstlastDividerSize)
                        // 配置中间Item分割线尺寸
                        .middleDivider(middleDividerSize)
                        // 构建出ItemDecoration
                        .build()
        )

        cardTabAdapter = CardTabAdapter(mContext)
        tabRecyclerView?.setAdapter(cardTabAdapter)
        cardTabAdapter?.onItemClickListener = object : CardTabAdapter.OnItemClickListener {
            // The adapter is expected to pass a non-null shop; the !! below throws otherwise.
            override fun onItemClick(view: View?, position: Int, saleShop: SaleShop?) {
                if (selectedPosition == position) {
                    return
                }

                loadGameListByShop(saleShop!!)
                // The position is recorded after the load starts, so a repeat click on it returns
                // early above.
                selectedPosition = position
            }
        }
    }

    private fun initList(parentView: ViewGroup) {
        tabGameListRecyclerView = parentView.findViewById(R.id.tab_list) as RecyclerView
        // Row decoration is left to the ICardTabListView implementation, so each card style spaces
        // its rows itself.
        addItemDecoration(tabGameListRecyclerView!!)
        tabGameListRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        tabGameListRecyclerView!!.adapter = listAdapter
        tabGameListRecyclerView!!.setNestedScrollingEnabled(false)

        // The more item is created once and added as a footer; setGameList later hands it the
        // current shop.
        cardMoreItem = createCardMoreItem()
        listAdapter.addFooterItem(cardMoreItem!!)

        val emptybg: View = parentView.findViewById(R.id.empty_container_view) as View
        emptybg.setBackgroundColor(mContext.resources.getColor(R.color.common_background))
        // Loading, empty and error states are drawn in the empty container rather than in the
        // list.
        dataStateHelper = DataStateHelper(emptybg)
    }

    private fun addItemDecoration(recyclerView: RecyclerView) {
        cardTabListView.addItemDecoration(recyclerView)
    }

    private fun createCardMoreItem(): CardMoreItem {
        val cardMoreItem = cardTabListView.createMoreItem(mContext)
        cardMoreItem.cardMoreItemListener = object : CardMoreItem.CardMoreItemListener {
            override fun moreClick() {
                // lastIndex is taken before the state change, so the last adapter position is
                // redrawn with isShowAll set.
                var lastIndex = listAdapter.itemCount - 1
                saveCardMoreItemState(true, false)
                listAdapter.notifyItemChanged(lastIndex)

                // With initShowItemCount 3 this appends the games at indexes 3, 4 and 5, so an
                // expanded list shows at most six.
                insertItemsAfterIndex(initShowItemCount - 1, 6)
            }

            override fun allClick() {
                // Footer action, told apart from the title's view-all by passing isInTitle as
                // false.
                onAllClick(false)
            }
        }
        return cardMoreItem
    }

    fun onAllClick(isInTitle: Boolean) {
        // Nothing happens until refreshTitle has stored a topic; with no shop selected, the sale
        // id sent is 0.
        if (topicInfo != null) {
            cardTabListView.allClick(mContext, isInTitle, topicInfo!!.topic_intent, topicInfo!!.topicId, selectedShop?.id ?: 0)
        }
    }

    /**
     * Appends games whose index lies strictly between afterIndex and maxIndex, then stores
     * maxIndex on the shop. Example: eight games with (2, 6) add indexes 3 to 5; four games add
     * only index 3, yet showGameListSize still becomes 6, which createItems later caps at the list
     * size.
     */
    fun insertItemsAfterIndex(afterIndex: Int, maxIndex: Int) {
        // An empty list returns before the stored count is touched.
        if (ObjectUtils.isEmpty(currentGameList)) {
            return
        }

        for (index in 0 until currentGameList.size) {
            var gameInfo = currentGameList.get(index)
            if (index > afterIndex && index < maxIndex) {
                var item = createItem(mContext, gameInfo)
                listAdapter.addItem(item)
                // Each item is announced separately as it lands at the end of the adapter.
                listAdapter.notifyItemInserted(listAdapter.itemCount - 1)
            }
        }
        currentSaleShop?.showGameListSize = maxIndex
    }

    /**
     * Shows the tab strip only for two or more shops, then loads the first shop flagged
     * isShopSelected; if none is flagged, the list is left as it was.
     */
    fun refreshTabList(updateTabList: List<SaleShop>) {
        var marginParam = tabGameListRecyclerView?.layoutParams as ViewGroup.MarginLayoutParams
        // With zero or one shop the strip is hidden, so the list's top margin drops to 0 to close
        // the gap.
        if (ObjectUtils.isEmpty(updateTabList) || updateTabList.size == 1) {
            marginParam.setMargins(marginParam.leftMargin, 0, marginParam.rightMargin, marginParam.bottomMargin)
            tabRecyclerView?.setVisibility(View.GONE)

        } else {
            var dimen = mContext.resources.getDimensionPixelSize(R.dimen.tab_list_margin_top)
            marginParam.setMargins(marginParam.leftMargin, dimen, marginParam.rightMargin, marginParam.bottomMargin)
            tabRecyclerView?.setVisibility(View.VISIBLE)
        }

        // The adapter gets the list before any load, so tabs are drawn even when no shop is
        // flagged.
        cardTabAdapter?.setList(updateTabList)
        for (i in 0 until updateTabList.size) {
            var shop = updateTabList.get(i)
            if (shop.isShopSelected) {
                selectedPosition = i
                // This path does not check selectedPosition, so a refresh reloads the flagged shop
                // even when it is already shown.
                loadGameListByShop(shop)
                break
            }
        }
    }

    /**
     * Stores the topic for the view-all actions and fills the title bar; position is passed on to
     * set the title's top padding.
     */
    fun refreshTitle(topicInfo: TopicGameListInfo, position: Int) {
        this.topicInfo = topicInfo
        gameLibraryItemTitleHelper?.setTitle(topicInfo.topicName)
        gameLibraryItemTitleHelper?.setGameCount(topicInfo.topicGames)
        gameLibraryItemTitleHelper?.setPaddingTopByPosition(position)
        gameLibraryItemTitleHelper?.setViewAllOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                onAllClick(true)
            }
        })
    }

    /**
     * Open so subclasses can change how a shop is loaded. A shop carrying games is rendered at
     * once; an empty or missing list hides the list, shows loading and starts a request.
     */
    open fun loadGameListByShop(shop: SaleShop) {
        selectedShop = shop
        if (ObjectUtils.isEmpty(shop.gameList)) {
            showEmptyView(true)
            dataStateHelper?.showLoadingState()
            requestloadGameListByShop()
        } else {
            showEmptyView(false)
            dataStateHelper?.hideDataStateView()
            setGameList(shop)
        }
    }

    /**
     * Only the list's visibility changes here; the state view is driven separately through
     * dataStateHelper.
     */
    fun showEmptyView(showEmpty: Boolean) {
        if (showEmpty) {
            tabGameListRecyclerView?.setVisibility(View.GONE)
        } else {
            tabGameListRecyclerView?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Requests games for selectedShop through the ICardTabListView and renders the answer. A
     * request is sent only when the context is a FragmentActivity; otherwise the loading state set
     * by the caller stays.
     */
    private fun requestloadGameListByShop() {
        TLog.d("getNewGameSalesResult", "requestloadGameListByShop saleId:" + selectedShop?.id)
        if (mContext is FragmentActivity) {
            // Recorded before the call so the observer can drop an answer that arrives after
            // another shop was chosen.
            requestShop = selectedShop
            cardTabListView.requestLoadGameListByShop(selectedShop, mContext, Observer<GetCardInfoResult> { result ->
                if (requestShop !== selectedShop) {
                    return@Observer
                }
                // The result may hold several shops; the one matching the selected id is picked,
                // using 0 when none is selected.
                var gameSaleShop = result.getGameSaleShop(selectedShop?.id ?: 0)
                if (gameSaleShop != null) {
                    var gameList = gameSaleShop.gameList
                    if (gameList != null) {
                        for (item in gameList) {
                            // Games without their own sale logo fall back to the shop's picture,
                            // or to an empty string.
                            if (TextUtils.isEmpty(item.saleLog)) {
                                item.saleLog = selectedShop?.pic ?: ""
                            }
                        }
                    }

                    // Rendering goes through the result's shop object, which then becomes
                    // currentSaleShop.
                    setGameList(gameSaleShop)
                }

                // Empty covers both a result with no matching shop and a shop with no games.
                var isEmpty=gameSaleShop == null || ObjectUtils.isEmpty(gameSaleShop.gameList)
                TLog.d("getNewGameSalesResult", "requestloadGameListByShop result saleId:"+selectedShop?.id+", isEmpty:"+isEmpty)


                showEmptyView(isEmpty)

                // The retry listener repeats the whole request for whichever shop is selected at
                // click time.
                var param = DataStateParam(isEmpty, result.result, result.errMsg, View.OnClickListener { v -> requestloadGameListByShop() }, false)

                dataStateHelper?.updateDataState(param)
            });
        }
    }

    /**
     * Builds items for the first showGameListSize games and flags only the first one to show its
     * sale month. Example: five games with size 3 give items for indexes 0 to 2.
     */
    fun createItems(gameList: List<GameInfo>, showGameListSize: Int): MutableList<BaseItem> {
        var items: MutableList<BaseItem> = ArrayList()
        for (index in 0 until gameList.size) {
            var gameInfo = gameList.get(index)
            if (index < showGameListSize) {
                if (index == 0) {
                    gameInfo.needShowSaleMonth = true
                }
                items.add(createItem(mContext, gameInfo))
            }
        }
        return items
    }

    fun createItem(context: Context, gameInfo: GameInfo): BaseItem {
        // The item layout is decided by the ICardTabListView implementation.
        return cardTabListView.createItem(context, gameInfo)
    }

    /**
     * Renders a shop's games and replaces all list items. A stored nonzero showGameListSize is
     * reused, so a shop expanded earlier comes back expanded; a zero count means first display,
     * and the count is then taken from initShowItemCount.
     */
    fun setGameList(saleShop: SaleShop) {
        currentSaleShop = saleShop
        if (cardMoreItem != null)
            cardMoreItem!!.saleShop = saleShop

        currentGameList= saleShop.gameList

        // This first value survives only when the shop already has a count; the zero case is
        // decided just below.
        var showGameListSize = if (saleShop.showGameListSize != 0) saleShop.showGameListSize else (if (ObjectUtils.isEmpty(currentGameList)) 0 else currentGameList.size)
        if (saleShop.showGameListSize == 0) {
            // Example with initShowItemCount 3: two games show both with no more link; five games
            // show three and set isShowMore.
            if (currentGameList.size <= initShowItemCount) {
                showGameListSize = currentGameList.size
                saveCardMoreItemState(false, false)
            } else {
                saveCardMoreItemState(false, true)
                showGameListSize = initShowItemCount
            }
        }
        // Saved so later renders of this shop skip the first-display branch.
        saleShop.showGameListSize = showGameListSize

        var items = createItems(currentGameList, showGameListSize)
        listAdapter.refreshItems(items)
    }

    /**
     * Writes the footer's display flags on currentSaleShop, which setGameList has already pointed
     * at the shop being shown.
     */
    private fun saveCardMoreItemState(isShowAll: Boolean, isShowMore: Boolean) {
        currentSaleShop?.isShowAll = isShowAll
        currentSaleShop?.isShowMore = isShowMore
    }

    /**
     * Marks every game in the shown shop whose id equals gameId, case-sensitively, as subscribed
     * and raises its remind count by one. It then re-renders, and the stored count keeps the
     * current expansion.
     */
    fun updateGameInfoSubscribed(gameId: String) {
        // When no shop is shown yet, there is nothing to update.
        if (currentSaleShop == null) {
            return
        }
        currentSaleShop?.gameList?.let {
            for (index in 0..it.size - 1) {
                var item = it.get(index)
                if (item.getGameId() != null && item.getGameId().equals(gameId, false)) {
                    item.isSubscribed = true
                    item.remindNum = item.remindNum + 1
                }
            }
        }
        setGameList(currentSaleShop!!)
    }
}
