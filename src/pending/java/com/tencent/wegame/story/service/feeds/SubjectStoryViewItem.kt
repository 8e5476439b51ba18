/*
 * Binds a SubjectStoryEntity to a list card and sizes that card to the screen. Each bind runs
 * convert, which shows the item and calls setBgSize; setBgSize takes its width and height from
 * getCardSize and getCardHeight. convert then fills the title, subtitle, cover image and user
 * count from rawData. It also installs a listener that opens the topic detail page with the
 * entity's id and title. The item's own onClick opens a subject page URI whose scheme comes from
 * the app_page_scheme string resource.
 */
package com.tencent.wegame.story.service.feeds

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView

import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.DeviceUtils
import com.tencent.wegame.quickpage.adapter.QuickPageViewHolder
import com.tencent.wegame.quickpage.adapter.model.BaseItemViewEntity
import com.tencent.wegame.quickpage.adapter.model.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.SubjectStoryEntity

import java.net.URLEncoder
import java.util.Arrays

@BaseitemViewTypeName(viewName = "",
        viewTypeName = "", entityClass = SubjectStoryEntity::class)
class SubjectStoryViewItem : BaseItemViewEntity<SubjectStoryEntity,
        QuickPageViewHolder>()
        , View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.subject_story_list_item
    }

    override fun onClick(view: View?) {

        IntentUtils.openUri(context, Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                .authority("subject_page")
                .appendQueryParameter("game_id", "")
                .build().toString());
    }

    override fun convert(holder: QuickPageViewHolder
                         , position: Int, size: Int, isLastItem: Boolean){
        // Visibility is reset on every bind, and the else branches below hide empty fields, so a
        // holder reused for another entity does not keep the previous title or subtitle.
        holder.getItemView()?.visibility = VISIBLE
        setBgSize(holder)
        // A null or empty title hides the view rather than showing blank text.
        if (!TextUtils.isEmpty(rawData.title)) {
            holder.setVisibility2(R.id.title, VISIBLE)
            holder.setText2(R.id.title, rawData.title)
        } else {
            holder.setVisibility2(R.id.title, GONE)
        }

        if (!TextUtils.isEmpty(rawData.subTitle)){
            holder.setVisibility2(R.id.sub_title, VISIBLE)
            holder.setText2(R.id.sub_title, rawData.subTitle)
        }else{
            holder.setVisibility2(R.id.sub_title, GONE)
        }

        WGImageLoader.displayImage(rawData.backgroundUrl, holder.findView<ImageView>(R.id.subject_cover), R.drawable.empty_img_bg_c2)

        // User count is always written, with no empty-value check.
        holder.setText2(R.id.user_num, rawData.userNum.toString())

        // A new listener replaces the previous one on each bind. It reads rawData when clicked, so
        // it follows whichever entity is bound at that moment.
        holder.findView<View>(R.id.to_tiopic_page).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {

                // Opens the react_launcher page with business_name wegame_jh_topic_detail, the
                // topic id and the title after it passes through URLEncoder.encode.
                IntentUtils.openUri(context, Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme))
                        .authority("react_launcher")
                        .appendQueryParameter("business_name", "wegame_jh_topic_detail")
                        .appendQueryParameter("topicId", rawData.id)
                        .appendQueryParameter("topicName", URLEncoder.encode(rawData.title))
                        .build().toString());
            }
        })
    }

    /**
     * 设置卡片宽高
     */
    fun setBgSize(holder: QuickPageViewHolder?) {
        val context = context

        val size = getCardSize(context)
        // Resizing is skipped unless getCardSize returned exactly two positive values. For
        // example, when padding exceeds the screen width the width is negative, so the layout
        // keeps its own size.
        if (size.size != 2 || size[0] <= 0 || size[1] <= 0) {
            return
        }
        // A null holder or missing layout params leave the card untouched.
        val imageView = holder?.findView<View>(R.id.subject_layout)
        if (imageView?.layoutParams != null) {
            imageView?.layoutParams?.width = size[0]
        }
        if (imageView?.layoutParams != null) {
            imageView?.layoutParams?.height = size[1]
        }
    }

    fun getCardSize(context: Context): IntArray {
        val padding = context.resources.getDimensionPixelSize(R.dimen.story_item_vertical_padding)
        // Example: a 1080 px screen with 30 px padding on each side gives a width of 1020, and
        // getCardHeight turns that into 737.
        val width = DeviceUtils.getScreenWidth(context) - padding * 2
        val height = getCardHeight(width, 1.3828571f)
        val size = intArrayOf(width, height)
        TLog.i("VideoStoryViewItem", "getGameLibraryCardSize size:" + Arrays.toString(size))
        return size
    }

    fun getCardHeight(vwidth: Int, ratio: Float): Int {
        // Float division followed by toInt truncates toward zero: 1020 / 1.3828571 is about 737.6,
        // returned as 737.
        val height = vwidth / ratio
        return height.toInt()
    }
}
