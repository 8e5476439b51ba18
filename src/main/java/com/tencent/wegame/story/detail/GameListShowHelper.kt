/*
 * Fills list views on the story detail page with related games and related news. Each list's
 * height is fixed to the first row's measured height times the number of rows to show. One shared
 * ItemBuilder turns raw entities into rows: GameStoryEntity becomes a news row and anything else
 * becomes a game row. Related news is fetched asynchronously with QueryStoryRelateNews. The result
 * is first drawn capped at 5 rows, and a click on the more button redraws it with up to 10.
 */
package com.tencent.wegame.story.detail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.dslist.base.BaseItem
import com.tencent.dslist.base.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.entity.SimpleGameInfoEntity
import com.tencent.wegame.story.protocol.QueryStoryRelateNews
import com.tencent.wegame.story.view.SimpleGameItemViewStyle
import com.tencent.wegame.story.view.SimpleNewsItemViewStyle
import com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout

object GameListShowHelper {
    /**
     * Built once when the object is first used, and shared by every list this helper fills and by
     * getItemBuilder callers.
     */
    private val itemBuilder = GameListItemBuilder.createItemBuilder()

    fun getItemBuilder(): ItemBuilder {
        return itemBuilder
    }

    /**
     * Never attaches itemAdapter to the list view, so the caller must already have set it as
     * lv_content's adapter for the rows to appear.
     */
    fun showGameListView(context: Context, gameInfoLayout: ViewGroup, itemAdapter: BaseItemAdapter, gameInfoEntityList: List<SimpleGameInfoEntity>) {
        val contentListView = gameInfoLayout.findViewById<ListView>(R.id.lv_content)
        val gameCountView = gameInfoLayout.findViewById<TextView>(R.id.game_count_text)
        // The label counts every entity, even when only 3 rows fit in the list's height. An empty
        // list shows "0款关联游戏".
        gameCountView.text = gameInfoEntityList.size.toString() + "款关联游戏"

        val extras = Bundle()
        // Each built row receives this flag in its extras.
        extras.putBoolean("has_split_line", true)
        if (!ObjectUtils.isEmpty(gameInfoEntityList)) {
            val gameItems = ArrayList<BaseItem<*>>()

            for (simpleGameInfoEntity in gameInfoEntityList) {
                gameItems.add(itemBuilder.build(context, extras, simpleGameInfoEntity))
            }
            itemAdapter.setItems(gameItems)

            // Size the list from the first item's height, showing at most 3 items
            val itemView = itemAdapter.getView(0, null, contentListView)
            // UNSPECIFIED on both axes yields the row's natural size. Every row is assumed to be
            // as tall as the first, so taller later rows are not accounted for.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Example: 5 games with 120px rows give 3 × 120 = 360px, and the other 2 rows are
            // reached by scrolling inside the list.
            val itemCount = if (gameInfoEntityList.size <= 3) gameInfoEntityList.size else 3
            val layoutParams = contentListView.layoutParams
            layoutParams.height = itemView.measuredHeight * itemCount
            contentListView.layoutParams = layoutParams
        } else {
            // With no games the list collapses to zero height, but the container below is still
            // made visible.
            val layoutParams = contentListView.layoutParams
            layoutParams.height = 0
            contentListView.layoutParams = layoutParams
        }
        gameInfoLayout.visibility = View.VISIBLE
    }

    /**
     * Does nothing if lv_game_list is absent or the list is null or empty. Unlike
     * showGameListView, it creates and attaches a fresh adapter on each call.
     */
    fun showDetailGameListView(context: Context, rootView: ViewGroup, gameInfoEntityList: List<SimpleGameInfoEntity>?) {
        val contentListView = rootView.findViewById<ListView>(R.id.lv_game_list)
        val refreshLayout = rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout_game_list)
        if (contentListView == null || ObjectUtils.isEmpty(gameInfoEntityList)) {
            return
        }
        // refreshLayout_game_list is dereferenced without a null check, so it must exist whenever
        // lv_game_list does.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        val gameCountView = rootView.findViewById<TextView>(R.id.about_game_count_view)
        if (gameCountView != null) {
            if (gameInfoEntityList!!.size > 0) {
                // Shows the bare count with no suffix text.
                gameCountView.text = gameInfoEntityList.size.toString() + ""
            } else {
                gameCountView.text = ""
            }
        } else {
            gameCountView?.text = ""
        }
        val gameListMoreBt = rootView.findViewById<TextView>(R.id.about_game_text)
        gameListMoreBt.visibility = View.VISIBLE

        val extras = Bundle()
        // Game rows here get a "story_detail" type in their extras as well as the split-line flag.
        extras.putCharSequence("type", "story_detail")
        extras.putBoolean("has_split_line", true)
        val itemAdapter = BaseItemAdapter(context, itemBuilder, null)
        contentListView.adapter = itemAdapter
        if (!ObjectUtils.isEmpty(gameInfoEntityList)) {
            val gameItems = ArrayList<BaseItem<*>>()

            for (simpleGameInfoEntity in gameInfoEntityList!!) {
                gameItems.add(itemBuilder.build(context, extras, simpleGameInfoEntity))
            }

            itemAdapter.items = gameItems
            // Size the list from the first item's height so all items are shown
            val itemView = itemAdapter.getView(0, null, contentListView)
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // No cap is applied, so every game is laid out at full height. Example: 7 games with
            // 100px rows give a 700px list.
            val itemCount = gameInfoEntityList.size
            val layoutParams = contentListView.layoutParams
            layoutParams.height = itemView.measuredHeight * itemCount
            contentListView.layoutParams = layoutParams
        } else {
            val layoutParams = contentListView.layoutParams
            layoutParams.height = 0
            contentListView.layoutParams = layoutParams
        }
        contentListView.visibility = View.VISIBLE
    }

    /**
     * Picks the row view style from the runtime class of each raw item. The two type keys are
     * registered in createItemBuilder.
     */
    class GameListItemBuilder(type2MetaData: Map<String, Class<out BaseItem<*>>>) : ItemBuilder(type2MetaData) {
        companion object {
            private val VIEW_TYPE_GAME = "view_type_game"
            private val VIEW_TYPE_STORY = "view_type_story"

            fun createItemBuilder(): ItemBuilder {
                // Each key passed to registerSubType must match a value returned by parseType.
                return ItemBuilder.Factory(GameListItemBuilder::class.java)
                        .registerSubType(VIEW_TYPE_GAME, SimpleGameItemViewStyle::class.java)
                        .registerSubType(VIEW_TYPE_STORY, SimpleNewsItemViewStyle::class.java)
                        .create()
            }
        }

        override fun parseType(itemRawData: Any): String {
            // SimpleGameInfoEntity, and any other class except GameStoryEntity, falls through to
            // the game style.
            return if (itemRawData is GameStoryEntity) {
                VIEW_TYPE_STORY
            } else  {
                VIEW_TYPE_GAME
            }
        }
    }

    /**
     * Requires result.storyList to be non-null, because the !! calls throw otherwise. Each call
     * attaches a new adapter, so a later call with a larger maxCount replaces the rows drawn
     * earlier.
     */
    private fun showDetailRelateNewsByData(context: Context, rootView: ViewGroup, result: QueryStoryRelateNews.Result, maxCount: Int) {
        val contentListView = rootView.findViewById<ListView>(R.id.lv_news_list)
        val moreBt = rootView.findViewById<View>(R.id.about_news_more_bt)

        val gameCountView = rootView.findViewById<TextView>(R.id.about_news_count_view)
        // The count shows the full story total, not the number of rows drawn under maxCount.
        if (gameCountView != null) {
            if (result.storyList!!.size > 0) {
                gameCountView.text = result.storyList!!.size.toString() + ""
            } else {
                gameCountView.text = ""
            }
        } else {
            gameCountView?.text = ""
        }
        val newsListMoreBt = rootView.findViewById<TextView>(R.id.about_news_text)
        newsListMoreBt.visibility = View.VISIBLE

        // The extras are empty here, so news rows get neither the split-line flag nor a type.
        val extras = Bundle()
        val itemAdapter = BaseItemAdapter(context, itemBuilder, null)
        contentListView.adapter = itemAdapter
        if (!ObjectUtils.isEmpty(result.storyList)) {
            val gameItems = ArrayList<BaseItem<*>>()

            var numb = 0
            for (simpleGameInfoEntity in result.storyList!!) {
                gameItems.add(itemBuilder.build(context, extras, simpleGameInfoEntity))
                // The counter increments before the comparison, so the loop stops once maxCount
                // rows are built. Example: 8 stories give 5 rows with maxCount 5 and all 8 with
                // maxCount 10.
                if (++numb >= maxCount) {
                    break
                }
            }
            itemAdapter.items = gameItems

            val itemView = itemAdapter.getView(0, null, contentListView)
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Matches the loop's cap. Example: min(8, 10) = 8 rows of height.
            val itemCount = Math.min(result.storyList!!.size, maxCount)
            val layoutParams = contentListView.layoutParams
            layoutParams.height = itemView.measuredHeight * itemCount
            contentListView.layoutParams = layoutParams
        } else {
            val layoutParams = contentListView.layoutParams
            layoutParams.height = 0
            contentListView.layoutParams = layoutParams
        }
        contentListView.visibility = View.VISIBLE
    }

    /**
     * Returns without any request if lv_news_list is missing or storyId is null or empty.
     */
    fun showDetailRelateNewsListView(context: Context, rootView: ViewGroup, storyId: String?) {
        val contentListView = rootView.findViewById<ListView>(R.id.lv_news_list)
        // refreshLayout_news_list and about_news_more_bt are used without null checks, so both
        // must exist when the list does.
        val refreshLayout = rootView.findViewById<WGSmartRefreshLayout>(R.id.refreshLayout_news_list)
        val moreBt = rootView.findViewById<View>(R.id.about_news_more_bt)
        if (contentListView == null || TextUtils.isEmpty(storyId)) {
            return
        }

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        val queryStoryRelateNews = QueryStoryRelateNews()
        val param = QueryStoryRelateNews.Param(storyId!!)
        queryStoryRelateNews.postReq(param, object : ProtocolCallback<QueryStoryRelateNews.Result> {
            override fun onSuccess(result: QueryStoryRelateNews.Result) {
                // Drops the result if the hosting Activity has been destroyed. A context that is
                // not an Activity always goes on to render.
                if (context is Activity) {
                    if (context.isDestroyed) {
                        return
                    }
                }
                if (moreBt.visibility == View.GONE) {
                }
                if (result.storyList == null || result.storyList!!.size == 0) {
                    // A null or empty result hides the whole related-news section instead of
                    // showing an empty list.
                    val noContentContainer = rootView.findViewById<View>(R.id.about_news_ll)
                    noContentContainer.visibility = View.GONE
                    return
                }
                // Show 5 news first; the more button expands the list to 10
                if (result.storyList!!.size > 5) {
                    if (moreBt.visibility == View.GONE) {
                    }
                    // The handler is installed only when more than 5 stories arrived. It redraws
                    // with up to 10 rows and then hides the button, so it can fire only once
                    // through this path.
                    moreBt.setOnClickListener {
                        GameListShowHelper.showDetailRelateNewsByData(context, rootView, result, 10)
                        moreBt.visibility = View.GONE
                    }
                }
                // The first render is always capped at 5 rows, whether or not the more button is
                // wired.
                GameListShowHelper.showDetailRelateNewsByData(context, rootView, result, 5)
            }

            override fun onFail(errorCode: Int, errMsg: String) {
                // On failure the error is only logged, and the list and section are left as they
                // were.
                TLog.w("GameListShowHelper", "QueryStoryRelateNews onFail errorCode = $errorCode" + "errMsg = " + errMsg)
            }
        })
    }
}
