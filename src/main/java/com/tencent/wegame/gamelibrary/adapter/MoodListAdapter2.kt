/*
 * Shows a vertical list of mood topic cards, each with a title, an optional description, a cover
 * picture and a short nested game list. setList stores the list reference and triggers a full
 * rebind. Each ViewHolder owns one MoodGamesAdapter, so binding only swaps that adapter's data.
 * Tapping a game row or the cover opens the matching screen and reports an event through the
 * report service.
 */
package com.tencent.wegame.gamelibrary.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.ui.AdapterVerticalLinearLayout
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.TextViewHelper
import com.tencent.wegame.gamelibrary.bean.TopicGameListInfo
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

class MoodListAdapter2(val context: Context) : RecyclerView.Adapter<MoodListAdapter2.ViewHolder>() {
    /**
     * Null until setList is first called; getItemCount and onBindViewHolder treat null as an empty
     * list.
     */
    private var topicGameListInfoList: List<TopicGameListInfo>? = null


    override fun getItemCount(): Int = if (topicGameListInfoList == null) 0 else topicGameListInfoList!!.size

    class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
        var moodDescView: TextView
        var moodTitleView: TextView
        var listView: AdapterVerticalLinearLayout
        /**
         * Created and attached to listView once in init; bind only calls setList on it, so each
         * holder keeps the same nested adapter.
         */
        var moodGamesAdapter: MoodGamesAdapter? = null
        var topicPicView: ImageView

        init {
            moodDescView = convertView.findViewById(R.id.mood_desc)
            moodTitleView = convertView.findViewById(R.id.mood_title)

            listView = convertView.findViewById<View>(R.id.list) as AdapterVerticalLinearLayout
            moodGamesAdapter = MoodGamesAdapter(convertView.context)
            listView.setAdapter(moodGamesAdapter)

            topicPicView = convertView.findViewById(R.id.topic_pic)
        }
    }

    fun setList(topicGameListInfoList: List<TopicGameListInfo>) {
        this.topicGameListInfoList = topicGameListInfoList

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recommend_mood_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (topicGameListInfoList == null) return

        val info = topicGameListInfoList!![position]
        // The nested list gets the topic's lazyTop3GameList rather than the whole gameList.
        viewHolder.moodGamesAdapter?.setList(info.lazyTop3GameList)
        // The listener is set again on every bind so a recycled holder's clicks use the current
        // row's info; the lambda's position is the tapped row inside the nested list and shadows
        // the outer adapter position.
        viewHolder.listView.setOnItemClickListener { parent, view, position, id ->
            val gameInfo = info.gameList[position]
            GameLibraryIntentUtil.goToGameDetail(context, gameInfo.getGameId())

            val prop = Properties()
            // An empty game id is reported as an empty string.
            prop.setProperty("game_id", if (TextUtils.isEmpty(gameInfo.getGameId())) "" else gameInfo.getGameId())
            WGServiceManager.findService(ReportServiceProtocol::class.java)!!.traceEvent(context, "gamelibrary_mood_game", prop)
        }
        // An empty topic name clears the title view.
        if (!TextUtils.isEmpty(info.topicName)) {
            TextViewHelper.setText(viewHolder.moodTitleView, info.topicName)
        } else {
            viewHolder.moodTitleView.text = ""
        }

        // mood_bg is the placeholder drawable for the cover image.
        WGImageLoader.displayImageOnce(info.topicPic, viewHolder.topicPicView, R.drawable.mood_bg)

        viewHolder.topicPicView.setOnClickListener {
            GameLibraryIntentUtil.goToMoodGameList(context, info)
            val prop = Properties()
            prop.setProperty("topic_id", if (TextUtils.isEmpty(info.topicId)) "" else info.topicId)
            WGServiceManager.findService(ReportServiceProtocol::class.java)!!.traceEvent(context, "gamelibrary_mood_topic", prop)
        }

        // With no topicParam the description is removed from layout (GONE), so the card shrinks;
        // VISIBLE must be set back because a recycled holder may have been hidden.
        if (TextUtils.isEmpty(info.topicParam)) {
            viewHolder.moodDescView.visibility = View.GONE
        } else {
            viewHolder.moodDescView.visibility = View.VISIBLE
            TextViewHelper.setText(viewHolder.moodDescView, info.topicParam)
        }
    }


}
