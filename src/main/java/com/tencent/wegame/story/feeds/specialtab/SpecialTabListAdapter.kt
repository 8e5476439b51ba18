/*
 * Shows a list of stories in a RecyclerView, inflating one special_tab_item per story and choosing
 * a video, audio or plain image presentation by the entity's runtime type. setList replaces the
 * whole list, and setListByDiff applies changes item by item. Each bind attaches a click listener
 * that opens the story's intent and reports a click event through the report service. ViewHolder
 * supplies the views that the binding code shows and hides.
 */
package com.tencent.wegame.story.feeds.specialtab

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.tencent.dsutils.misc.IntentUtils
import com.tencent.lego.adapter.core.AdapterDiffCallback
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

class SpecialTabListAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    var showPosition: Int = 0

    /**
     * This is read when an item is clicked, not when it is bound, so a Bundle set after binding
     * still decides the reported source.
     */
    var extras : Bundle? = null

    private var storyList: List<StoryEntity>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.special_tab_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (storyList == null) 0 else storyList!!.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val storyList = storyList ?: return
        val storyEntity = storyList[position]
        setVideoInfo(storyEntity, position, viewHolder)
        setText(viewHolder.storyTitle, storyEntity.commonTitle)// 设置标题
        viewHolder.convertView.setOnClickListener { view ->
            IntentUtils.handleIntent(context, storyEntity.intent)

            // Falls back to "default" when extras is null or has no REPORT_PREF entry. The cast
            // below needs any stored value to be a String.
            var source = extras?.get(FeedsConstant.REPORT_PREF) ?: "default"

            source = source as String

            val properties = Properties()
            properties.setProperty("feed_id", "${storyEntity.feedId}")
            properties.setProperty("feed_type", storyEntity.feedType.toString())
            properties.setProperty("source", source)
            val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
            reportService.traceEvent(context, "special_tab_item_click", properties)
        }
    }

    /**
     * Every branch sets both imageLayout and audioLayout because holders are recycled. A holder
     * last used for audio must have its audio layout hidden again.
     */
    private fun setVideoInfo(storyEntity: StoryEntity, position: Int, viewHolder: ViewHolder) {
        if (storyEntity is VideoStoryEntity) {
            // 视频
            viewHolder.imageLayout.visibility = View.VISIBLE
            viewHolder.audioLayout.visibility = View.GONE

            showImage(storyEntity.imgUrl ?: "", viewHolder.gameLogView)

            viewHolder.iconVideoStartView.setImageResource(R.drawable.video_play_icon)
            viewHolder.iconVideoStartView.visibility = View.VISIBLE

        } else if (storyEntity is AudioStoryEntity) {
            viewHolder.imageLayout.visibility = View.GONE
            viewHolder.audioLayout.visibility = View.VISIBLE

            val imgUrl = storyEntity.imgUrl

            WGImageLoader.displayImage(imgUrl, viewHolder.audioPicView, R.drawable.empty_img_bg_c2)

            viewHolder.audioPlayView?.visibility = View.VISIBLE
            viewHolder.audioPausView?.visibility = View.INVISIBLE
        } else {
            viewHolder.imageLayout.visibility = View.VISIBLE
            viewHolder.audioLayout.visibility = View.GONE

            // Hides the play icon, voice and attach views that a recycled video holder may have
            // left visible.
            viewHolder.iconVideoStartView.visibility = View.GONE
            viewHolder.voiceView.visibility = View.GONE
            viewHolder.attachVideoViewgroup.visibility = View.GONE
            showImage(storyEntity.commonImgUrl ?: "", viewHolder.gameLogView)
        }
    }

    private fun showImage(imageUrl: String, imageView: ImageView) {
        WGImageLoader.displayImage(imageUrl, imageView, R.drawable.empty_img_bg_c2)
    }

    fun setList(list: List<StoryEntity>) {
        storyList = list
        notifyDataSetChanged()
    }

    /**
     * Diffs against an empty list when none was set, so the first call dispatches only insertions.
     * storyList is updated before dispatch so that rebinds triggered by the updates read the new
     * list.
     */
    fun setListByDiff(list: List<StoryEntity>) {
        val oldList = storyList ?: mutableListOf()
        storyList = list
        var diffResult =  DiffUtil.calculateDiff(AdapterDiffCallback(oldList, list))
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Assigns only when the shown text differs, which avoids a redundant setText when a recycled
     * holder already shows the same title.
     */
    fun setText(textView: TextView, text: String) {
        var str = textView.text
        if (str == null || str.toString() != text) {
            textView.text = text
        }
    }

}
