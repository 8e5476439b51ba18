/*
 * Binds one related-story entry in a list and handles clicks on it. onConvert fills the layout
 * through data binding, picks a type icon from edit_temp and loads the background image. onClick
 * checks the network first, then opens either the story's own intent or the standard detail page,
 * and reports the click with the content id.
 */
package com.tencent.wegame.story.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.Utils
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.dslist.base.BaseItem
import com.tencent.dslist.base.ViewHolder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.databinding.SimpleNewsListItemBinding
import com.tencent.wegame.story.entity.GameStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Properties

class SimpleNewsItemViewStyle(
        context: Context
       , extras: Bundle
       , rawData: GameStoryEntity
       , viewType: Int
       , type: String
        ) : BaseItem<GameStoryEntity>(context, extras, rawData, viewType, type) {

    override fun getLayoutResId(): Int {
        return R.layout.simple_news_list_item
    }

    override fun onClick(context: Context, position: Int, count: Int) {
        // Without a network the click ends after the toast: nothing is opened and no event is
        // reported.
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
            return
        }
        // An empty or null intent string falls back to the built-in detail page for this entity.
        if (TextUtils.isEmpty(rawData.intent)) {
            StoryViewHelper.openStoryDetailPage(context, rawData)
        } else {
            IntentUtils.handleIntent(context, rawData.intent)
        }
        val properties = Properties()
        properties.put(ReportUtils.STORY_RELATE_NEWS_CLICK_STORYID_PARAM, rawData.content_id)
        // The report goes through the report service with the application context and event id
        // 111021, not the context passed in.
        WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(Utils.getApp(), "111021", properties)
    }

    override fun onConvert(holder: ViewHolder, position: Int, count: Int, recycled: Boolean) {
        // The binding is local here, so nothing is kept on the item between binds.
        val rootViewBinding: SimpleNewsListItemBinding? = DataBindingUtil.bind(holder.convertView)
        rootViewBinding?.context = context
        rootViewBinding?.setStoryEntity(rawData)

        // edit_temp: 1 news, 2 video, 3 music
        when(rawData.edit_temp){
            1 -> {
                rootViewBinding?.newsTypeIcon?.visibility = View.INVISIBLE
            }
            2 -> {
                rootViewBinding?.newsTypeIcon?.visibility = View.VISIBLE
                rootViewBinding?.newsTypeIcon?.setImageResource(R.drawable.simple_story_video_icon)
            }
            3 -> {
                rootViewBinding?.newsTypeIcon?.visibility = View.VISIBLE
                rootViewBinding?.newsTypeIcon?.setImageResource(R.drawable.simple_story_music_icon)
            }
        }

        val iconView = holder.getView<RoundedImageView>(R.id.news_icon_view_bg)
        WGImageLoader.displayImage(rawData.bg_info.img_url, iconView, R.drawable.empty_img_bg_c2)
    }
}
