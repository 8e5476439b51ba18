/*
 * Binds one fast-news story row for the dslist adapter. onConvert fills the title, a play badge
 * chosen by the entity's runtime type, the cover image and the publish time. Taps on the row lead
 * nowhere.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dslist.base.BaseItem
import com.tencent.dslist.base.ViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.TimeUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.AudioStoryEntity
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.entity.VideoStoryEntity

class FastNewsItem(context: Context, extras: Bundle?, rawData: StoryEntity, viewType: Int, type: String) : BaseItem<StoryEntity>(context, extras, rawData, viewType, type){


    override fun getLayoutResId(): Int {
        return R.layout.listitem_story_fast_news_item
    }

    override fun onConvert(holder: ViewHolder, position: Int, count: Int, recycled: Boolean) {
        // An empty commonTitle hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(rawData.commonTitle)) {
            val titleView = holder.getView<TextView>(R.id.title)
            FeedsViewUtils.setFeedsTitle(titleView, rawData.commonTitle, rawData.isTopFeeds)
        } else {
            holder.setVisibility(R.id.title, View.GONE)
        }

        // Padding is zeroed on every bind, overriding whatever padding the layout sets.
        holder.getView<View>(R.id.title).setPadding(0,0,0,0)

        // Video and audio stories each get their own play icon. Any other type leaves the icon
        // INVISIBLE, so the row keeps the same space.
        if (rawData is VideoStoryEntity) {
            val playIcon = holder.getView(R.id.play_icon) as ImageView
            playIcon.setImageResource(R.drawable.video_start_1)
            holder.setVisibility(R.id.play_icon, View.VISIBLE)
        } else if (rawData is AudioStoryEntity) {
            val playIcon = holder.getView(R.id.play_icon) as ImageView
            playIcon.setImageResource(R.drawable.audio_start)
            holder.setVisibility(R.id.play_icon, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.play_icon, View.INVISIBLE)
        }

        val imgUrl = rawData.commonImgUrl
        val itemImg = holder?.getView(R.id.article_cover) as ImageView
        WGImageLoader.displayImage(imgUrl, itemImg, R.drawable.empty_img_bg_c2)

        val publishTimeView = holder?.getView(R.id.publish_time) as TextView
        // publishTs is multiplied by 1000 before formatting, so a value of 5 reaches simpleTime as
        // 5000. Zero or negative values hide the time but keep its space.
        if (rawData.publishTs > 0) {
            publishTimeView.visibility = View.VISIBLE
            publishTimeView.text = TimeUtils.simpleTime(rawData.publishTs * 1000L)
        } else {
            publishTimeView.visibility = View.INVISIBLE
        }

    }

    override fun onClick(context: Context, position: Int, count: Int) {
        // Clicks on a single fast-news entry are not handled here
    }



}
