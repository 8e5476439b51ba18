/*
 * Fills pull-to-refresh list views with related-game rows and sizes each list to its content. Both
 * bind methods turn each SimpleGameInfoEntity into an item through the shared itemBuilder and push
 * the items into an adapter. They then measure the first row unconstrained and set the list height
 * to that row height times a row count. bindGameList uses a caller-supplied adapter, caps the
 * height at three rows and sets 0 for an empty list. bindAboutGames creates its own adapter,
 * disables pull refresh and sizes the list for every row. GameListItemBuilder maps every entity to
 * one view type rendered with SimpleGameItemViewStyle.
 */
package com.tencent.wegame.story

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.tencent.dslist.core.BaseItem
import com.tencent.dslist.core.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.ItemMetaData
import com.tencent.localdslist.DSPullToRefreshListView
import com.tencent.wegame.common.utils.CollectionUtils
import com.tencent.wegame.story.entity.SimpleGameInfoEntity
import com.tencent.wegame.story.view.SimpleGameItemViewStyle

object GameListShowHelper {
    /**
     * Built once when the object initialises and shared by both bind methods. Every item it builds
     * uses the single game view type.
     */
    val itemBuilder: ItemBuilder? = GameListItemBuilder.createItemBuilder()

    fun bindGameList(context: Context, gameInfoLayout: ViewGroup, itemAdapter: BaseItemAdapter, gameInfoEntityList: List<SimpleGameInfoEntity>) {
        val listView = gameInfoLayout.findViewById<DSPullToRefreshListView>(R.id.game_info_list)
        val gameCountTextView = gameInfoLayout.findViewById<TextView>(R.id.game_count_text)
        // The count text shows the full list size even when the height is capped below. For
        // example, 5 games show 5 in the text but only three rows of height.
        gameCountTextView.setText(gameInfoEntityList.size.toString() + "款关联游戏")
        val extra = Bundle()
        // Passed as the extra to buildItem for every entity in this list.
        extra.putBoolean("has_split_line", true)
        if (!CollectionUtils.isEmpty(gameInfoEntityList)) {
            val baseItems = ArrayList<BaseItem<*>>()
            for (entity in gameInfoEntityList) {
                val baseItem = itemBuilder!!.buildItem(context, extra, entity)
                baseItems.add(baseItem)
            }
            itemAdapter.updateItems(baseItems)
            // Only the first row is measured, so the height calculation assumes every row is as
            // tall as it.
            val itemView = itemAdapter.getView(0, null, listView.getListView())
            // A size of 0 with UNSPECIFIED lets the row take its natural height, independent of
            // the list's current bounds.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Caps the visible rows at three. With 120px rows, 5 games give 360px and 2 games give
            // 240px.
            val maxShowCount = if (gameInfoEntityList.size > 3) 3 else gameInfoEntityList.size
            val layoutParams = listView.getLayoutParams()
            layoutParams.height = maxShowCount * itemView.getMeasuredHeight()
            listView.setLayoutParams(layoutParams)
        } else {
            val layoutParams = listView.getLayoutParams()
            // An empty list collapses to height 0, while the outer layout below is still made
            // visible.
            layoutParams.height = 0
            listView.setLayoutParams(layoutParams)
        }
        gameInfoLayout.setVisibility(View.VISIBLE)
    }

    fun bindAboutGames(context: Context, rootView: ViewGroup, list: List<SimpleGameInfoEntity>?) {
        val mRelativeGameList = rootView.findViewById<DSPullToRefreshListView>(R.id.about_game_list)
        // Does nothing, leaving every view untouched, when the list view is missing or the list is
        // null or empty.
        if (mRelativeGameList != null && !CollectionUtils.isEmpty(list)) {
            mRelativeGameList.setMode(PullToRefreshBase.Mode.DISABLED)
            val textView = rootView.findViewById<TextView>(R.id.about_game_count_view)
            if (textView != null) {
                if (list!!.size > 0) {
                    // Shows the bare number, unlike bindGameList, which appends text after the
                    // count.
                    textView.setText(list.size.toString())
                } else {
                    textView.setText("")
                }
            } else {
                textView?.setText("")
            }
            val aboutGameTextView = rootView.findViewById<TextView>(R.id.about_game_text)
            aboutGameTextView.visibility = View.VISIBLE
            val extra = Bundle()
            extra.putCharSequence("type", "story_detail")
            extra.putBoolean("has_split_line", true)
            // Creates a new adapter on every call, with type story_detail in its extra, and sets
            // it on the list in place of any adapter set earlier.
            val mAdapter = BaseItemAdapter(context, itemBuilder, extra, null)
            mRelativeGameList.setDSAdapter(mAdapter)
            if (!CollectionUtils.isEmpty(list)) {
                val baseItems = ArrayList<BaseItem<*>>()
                for (entity in list!!) {
                    val baseItem = itemBuilder!!.buildItem(context, extra, entity)
                    baseItems.add(baseItem)
                }
                mAdapter.updateItems(baseItems)
                val itemView = mAdapter.getView(0, null, mRelativeGameList.getListView())
                itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // No cap here: 5 games with 120px rows give a 600px list that shows every row at
                // full height.
                val maxShowCount = list.size
                val layoutParams = mRelativeGameList.layoutParams
                layoutParams.height = maxShowCount * itemView.measuredHeight
                mRelativeGameList.setLayoutParams(layoutParams)
            } else {
                val layoutParams = mRelativeGameList.layoutParams
                layoutParams.height = 0
                mRelativeGameList.setLayoutParams(layoutParams)
            }
            mRelativeGameList.setVisibility(View.VISIBLE)
        }
    }

    class GameListItemBuilder(type2MetaData: Map<String, ItemMetaData>) : ItemBuilder(type2MetaData) {

        /**
         * Ignores the raw data and always returns the single view type, so every entity gets the
         * same layout and style.
         */
        override fun getItemViewType(itemRawData: Any): String {
            return viewType
        }

        companion object {
            private var viewType = "view_type_game"

            fun createItemBuilder(): ItemBuilder? {
                // Registers the one type with its layout and style. The result is declared
                // nullable, and both bind methods assert it with !! when building items.
                return Factory(GameListItemBuilder::class.java)
                        .addItemType(viewType, R.layout.simple_game_list_item, SimpleGameItemViewStyle::class.java)
                        .build()
            }
        }
    }

}
