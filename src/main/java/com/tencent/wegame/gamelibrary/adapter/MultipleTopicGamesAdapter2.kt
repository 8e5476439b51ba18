/*
 * Shows a list of topic cards, each with a title bar and up to three game slots. setList replaces
 * the internal copy of the topics and rebinds everything. onBindViewHolder fills the title bar,
 * wires its view-all action and hands the topic's games to refreshGameList. Each ViewHolder looks
 * up its three slot helpers and its title helper once, when it is created.
 */
package com.tencent.wegame.gamelibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.gamelibrary.GameLibraryItemTitleHelper
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.TopicCardGameItemHelper
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

class MultipleTopicGamesAdapter2(val context: Context) : RecyclerView.Adapter<MultipleTopicGamesAdapter2.ViewHolder>() {

    /**
     * The adapter's own copy of the topics; setList clears and refills it, so later changes to the
     * caller's list are not seen here.
     */
    private val topicGameListInfos = ArrayList<TopicGameListInfo>()

    override fun getItemCount(): Int = topicGameListInfos.size

    class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
        val topicCardGameItemHelperArray: Array<TopicCardGameItemHelper>
        var gameLibraryItemTitleHelper: GameLibraryItemTitleHelper? = null

        init {

            // Fixed at three slots; the layout must provide game_item0 to game_item2, and no card
            // ever shows more games than this.
            topicCardGameItemHelperArray = arrayOf(
                TopicCardGameItemHelper(convertView.findViewById(R.id.game_item0)),
                    TopicCardGameItemHelper(convertView.findViewById(R.id.game_item1)),
                    TopicCardGameItemHelper(convertView.findViewById(R.id.game_item2))
            )

            gameLibraryItemTitleHelper = GameLibraryItemTitleHelper(convertView)
        }
    }

    fun setList(rankInfoList: List<TopicGameListInfo>) {
        this.topicGameListInfos.clear()
        // Null or empty input leaves the list empty, so the adapter shows no items.
        if (!ObjectUtils.isEmpty(rankInfoList)) {
            this.topicGameListInfos.addAll(rankInfoList)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.mutiple_topic_card_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val topicGameListInfo = topicGameListInfos[position]

        // 标题
        viewHolder.gameLibraryItemTitleHelper?.refresh(topicGameListInfo.topicName, topicGameListInfo.topicParamGame)
        // Replaced on every bind so the closure refers to the current topic on a recycled holder.
        viewHolder.gameLibraryItemTitleHelper?.setViewAllOnClickListener {
            // 查看更多
            GameLibraryIntentUtil.goToThemeGameList(context, topicGameListInfo.topicId,
                    topicGameListInfo.topicName, topicGameListInfo.topicPic, topicGameListInfo.topicWord)

            val reportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
            val properties = Properties()
            properties.setProperty("topic_id", topicGameListInfo.topicId)
            reportServiceProtocol!!.traceEvent(context, "gamelibrary_monopoly_topic", properties)
        }

        // 列表
        refreshGameList(topicGameListInfo.gameList, viewHolder)
    }

    private fun refreshGameList(gameInfos: List<GameInfo>, viewHolder: ViewHolder) {
        // Treats a null or empty list as zero games.
        val gameInfoCount = if (ObjectUtils.isEmpty(gameInfos)) 0 else gameInfos.size

        val topicCardGameItemHelpers = viewHolder.topicCardGameItemHelperArray

        for (i in topicCardGameItemHelpers.indices) {
            val topicCardGameItemHelper = topicCardGameItemHelpers[i]

            // Slots beyond the game count are hidden; e.g. 2 games show slots 0 and 1 and hide
            // slot 2, while 5 games fill all three and skip the rest.
            if (i < gameInfoCount) {
                topicCardGameItemHelper.setVisible(true)
                topicCardGameItemHelper.refresh(gameInfos[i])
            } else {
                topicCardGameItemHelper.setVisible(false)
            }

        }

    }

}
