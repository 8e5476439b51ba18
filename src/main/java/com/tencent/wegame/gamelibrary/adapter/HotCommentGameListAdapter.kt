/*
 * Shows a list of GameInfo records as cards, each with a score, name, tagline, tags, platforms, a
 * video or GIF preview and a rotating hot-comment view. The list is replaced either all at once
 * through setList or through setListByDiff, which diffs it against the previous list. On each
 * bind, the row view gets its preview object under the list_autoplay tag, so autoplay code can
 * read it from the view. showPosition picks the one row whose hot comments are animated.
 */
package com.tencent.wegame.gamelibrary.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.dslist.adapterview.HorizontalLabelLayout
import com.tencent.lego.adapter.core.AdapterDiffCallback
import com.tencent.wegame.common.autoplay.IRefreshVideoView
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.ui.AllPowerfuViewSwitcher
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.TextViewHelper
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.bean.HotComment
import com.tencent.wegame.gamelibrary.multimedia.IRefreshGifView
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegame.gamelibrary.util.HotCommentAnimationUtil
import com.tencent.wegame.gamelibrary.util.TagListViewUtil
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.ArrayList
import java.util.Properties

class HotCommentGameListAdapter(val context: Context) : RecyclerView.Adapter<HotCommentGameListAdapter.ViewHolder>() {

    /**
     * Null until setList or setListByDiff is first called; while null, the adapter reports zero
     * items and binding returns early.
     */
    private var gameInfoList: List<GameInfo>? = null
    /**
     * Only the row at this index gets true for hot-comment animation. Setting it notifies nothing,
     * so rows already bound keep their state until they are rebound.
     */
    var showPosition: Int = 0

    override fun getItemCount(): Int {
        return gameInfoList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.new_game_item, parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val list = gameInfoList ?: return
        val info = list[position]
        // A score of exactly "0" uses INVISIBLE rather than GONE, so the score still takes its
        // space and the other views in the card do not shift.
        if ("0" == info.lazyWeScoreStr) {
            viewHolder.weScoreView.visibility = View.INVISIBLE
        } else {
            viewHolder.weScoreView.visibility = View.VISIBLE
            TextViewHelper.setText(viewHolder.weScoreView, info.lazyWeScoreStr)
        }
        // Runs on every bind because holders are recycled; it resets the preview views and the
        // autoplay tag for the current item.
        setVideoAndGifInfo(info, position, viewHolder)
        TextViewHelper.setText(viewHolder.gameNameView, info.getGameName())
        if (!TextUtils.isEmpty(info.getGameWord())) {
            viewHolder.gameWordsView.visibility = View.VISIBLE
            TextViewHelper.setText(viewHolder.gameWordsView, info.getGameWord()!!)
        } else {
            viewHolder.gameWordsView.visibility = View.GONE
        }

        // At most three of the tags are appended.
        TagListViewUtil.appendTagsInMax(context, viewHolder.horizontalLabelLayout, info.getTop3TagsList(), 3)
        if (!ObjectUtils.isEmpty(info.getPlatList())) {
            viewHolder.platListLayout.visibility = View.VISIBLE
            TagListViewUtil.appendTagsInMax(context, viewHolder.platListLayout, info.getPlatList(), 3)
        } else {
            viewHolder.platListLayout.visibility = View.GONE
        }
        // The listener is replaced on every bind, so a recycled holder always opens the game it
        // currently shows.
        viewHolder.contentView.setOnClickListener{
            GameLibraryIntentUtil.goToGameDetailTestTab(context, info.getGameId())
            val properties = Properties()
            // A null game id becomes "" because Properties is a Hashtable and rejects null values.
            properties.setProperty("game_id", if(TextUtils.isEmpty(info.getGameId())) "" else info.getGameId())
            WGServiceManager.findService(ReportServiceProtocol::class.java)
                    .traceEvent(context, "gamelibrary_hotgame", properties)
        }

        // The last argument is true for one row only, the one whose position equals showPosition.
        HotCommentAnimationUtil.setHotCommentAnimation(context, viewHolder.vf, info.hotComments, showPosition == position)
    }

    private fun createTest(): List<HotComment> {
        var list = ArrayList<HotComment>()

        var i = 0
        while (i < 1) {
            val comment = HotComment()
            comment.commentContent = "拍客扩大${i++}"
            list.add(comment)
        }
        return list
    }

    private fun setText(textView: TextView, text: String?) {
        TextViewHelper.setText(textView, text!!)
    }

    /**
     * Picks one of three previews. A video URL gets a video wrapper, a mute toggle and its cover
     * image, or the logo if there is no cover. Otherwise a GIF URL gets a GIF wrapper. Otherwise
     * the tag is cleared and the static logo is shown, so a recycled holder does not keep the
     * previous row's preview object.
     */
    private fun setVideoAndGifInfo(gameInfo: GameInfo, position: Int, viewHolder: HotCommentGameListAdapter.ViewHolder) {
        if (!TextUtils.isEmpty(gameInfo.getGameVideo())) {
            viewHolder.attachVideoViewgroup.visibility = View.VISIBLE
            // The wrapper is built from this holder's container, start icon and image view, then
            // stored on the row view for autoplay lookup.
            val video = IRefreshVideoView(viewHolder.attachVideoViewgroup, viewHolder.iconVideoStartView, viewHolder.gameLogView, gameInfo)
            viewHolder.convertView.setTag(R.id.list_autoplay, video)
            viewHolder.voiceView.visibility = View.VISIBLE
            viewHolder.voiceView.isSelected = gameInfo.isMute
            // The toggle writes back into gameInfo, so the choice survives rebinding. For example,
            // isMute false becomes true after one click: the video is muted and the icon is
            // selected.
            viewHolder.voiceView.setOnClickListener {
                val isMute = !gameInfo.isMute
                video.setOutputMute(isMute)
                gameInfo.isMute = isMute
                viewHolder.voiceView.isSelected = isMute
            }
            if (!TextUtils.isEmpty(gameInfo.getGameVideoCover())) {
                WGImageLoader.displayImageOnce(gameInfo.getGameVideoCover(), viewHolder.gameLogView)
            } else {
                WGImageLoader.displayImageOnce(gameInfo.getGameLogo(), viewHolder.gameLogView)
            }
            viewHolder.iconVideoStartView.visibility = View.VISIBLE
        } else {
            // Hides video-only views, which a holder reused from a video row would still show.
            viewHolder.iconVideoStartView.visibility = View.GONE
            viewHolder.voiceView.visibility = View.GONE
            viewHolder.attachVideoViewgroup.visibility = View.GONE
            if (!TextUtils.isEmpty(gameInfo.getGameGif())) {
                if (!TextUtils.isEmpty(gameInfo.getGameGif())) {
                    val gifView = IRefreshGifView(context, gameInfo.getGameGif()!!, viewHolder.gameLogView)
                    viewHolder.convertView.setTag(R.id.list_autoplay, gifView)
                }
            } else {
                viewHolder.convertView.setTag(R.id.list_autoplay, null)
                WGImageLoader.displayImageOnce(gameInfo.getGameLogo(), viewHolder.gameLogView)
            }
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
        var gameLogView: ImageView = convertView.findViewById(R.id.game_logo)
        var contentView: View = convertView.findViewById(R.id.content)
        var attachVideoViewgroup: ViewGroup = convertView.findViewById(R.id.attach_video_viewgroup)
        var gameNameView: TextView = convertView.findViewById(R.id.game_name)
        var gameWordsView: TextView = convertView.findViewById(R.id.game_words)
        var weScoreView: TextView = convertView.findViewById(R.id.we_score)
        var horizontalLabelLayout: HorizontalLabelLayout = convertView.findViewById(R.id.tags)
        var platListLayout: HorizontalLabelLayout = convertView.findViewById(R.id.plat_list)
        var iconVideoStartView: View = convertView.findViewById(R.id.icon_video_start)
        var gameCardCoverBgView: View = convertView.findViewById(R.id.game_card_cover_bg)
        var voiceView: View = convertView.findViewById(R.id.voice)
        var vf: AllPowerfuViewSwitcher = convertView.findViewById(R.id.vf)
    }

    /**
     * Rebinds every row with no item animations.
     */
    fun setList(list: List<GameInfo>) {
        gameInfoList = list
        notifyDataSetChanged()
    }

    /**
     * The new list is stored before the updates are dispatched, so bind calls triggered by the
     * updates read it. A null old list counts as empty, so every new item is reported as an
     * insertion.
     */
    fun setListByDiff(list: List<GameInfo>) {
        val oldList = gameInfoList ?: mutableListOf()
        gameInfoList = list
        // The diff runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(AdapterDiffCallback<GameInfo>(oldList, list))
        diffResult.dispatchUpdatesTo(this)
    }
}
