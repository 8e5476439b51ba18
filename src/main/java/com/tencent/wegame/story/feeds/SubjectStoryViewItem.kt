/*
 * Binds a topic-style story card to a list row and opens a page when the card is tapped.
 * onBindViewHolder first sizes the card from the screen width through setBgSize, getCardSize and
 * getCardHeight. It then fills the title, subtitle, cover image and user count from rawData.
 * Binding and onClick both branch on whether rawData.link is empty. With no link, the card shows
 * its user count and a tap opens a topic detail page built from id and title; otherwise the count
 * views are hidden and the link is opened under the app's page scheme.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.common.log.TLog
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.SubjectStoryEntity
import com.tencent.wegame.story.utils.ReportUtils

import java.net.URLEncoder
import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = SubjectStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class SubjectStoryViewItem(context: Context, val rawData: SubjectStoryEntity) : BaseStoryViewItem(context, rawData) {
    override fun getLayoutId(): Int = R.layout.subject_story_list_item

    override fun onClick() {

        if (context == null) {
            return
        }

        // The report properties are read from extras under FeedsConstant.REPORT_PROPERTY, and the
        // report is sent before either navigation branch runs.
        ReportUtils.reportEvent_onClickFeedItem(rawData, extras!![FeedsConstant.REPORT_PROPERTY] as Properties, itemPosition)


        if (TextUtils.isEmpty(rawData.link)){

            IntentUtils.handleIntent(context,
                    Uri.Builder().scheme(context.resources.getString(R.string.app_page_scheme)).authority("react_launcher")
                            .appendQueryParameter("business_name", "wegame_jh_topic_detail")
                            .appendQueryParameter("topicId", rawData.id ?: "")
                            .appendQueryParameter("topicName", URLEncoder.encode(rawData.title ?: "")).build().toString())

        }else{
            IntentUtils.handleIntent(context, context.resources.getString(R.string.app_page_scheme) + "://" + rawData.link)
        }


    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView?.visibility = View.VISIBLE

        setBgSize(holder)

        if (!TextUtils.isEmpty(rawData.title)){

            holder.setVisibility(R.id.title, View.VISIBLE)
            // The span covers index 0 to 1, so only the leading '#' is recoloured; title "Abc"
            // becomes "# Abc" with just the '#' in the span colour.
            var textString = "# " + rawData.title
            val sp = SpannableStringBuilder(textString)
            sp.setSpan(ForegroundColorSpan(Color.parseColor("#e5180a")), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            holder.findViewById<TextView>(R.id.title)?.text = sp
        }else{
            holder.setVisibility(R.id.title, View.GONE)
        }

        if (!TextUtils.isEmpty(rawData.subTitle)) {

            holder.setVisibility(R.id.sub_title, View.VISIBLE)
            holder.findViewById<TextView>(R.id.sub_title)?.text = "【${rawData.subTitle}】"
        }else{
            holder.setVisibility(R.id.sub_title, View.GONE)
        }

         WGImageLoader.displayImage(rawData.backgroundUrl, holder.findViewById<ImageView>(R.id.subject_cover), R.drawable.empty_img_bg_c2)

        // INVISIBLE rather than GONE keeps the space of the count views, so cards with and without
        // a link keep the same layout.
        if (TextUtils.isEmpty(rawData.link)){

            holder.setVisibility(R.id.user_num_layout, View.VISIBLE)
            holder.setVisibility(R.id.to_tiopic_page, View.VISIBLE)
            holder.findViewById<TextView>(R.id.user_num)?.text = rawData.userNum.toString()
        }else{

            holder.setVisibility(R.id.user_num_layout, View.INVISIBLE)
            holder.setVisibility(R.id.to_tiopic_page, View.INVISIBLE)
        }
    }

    fun setBgSize(holder: BaseViewHolder?) {

        val size = getCardSize(context)
        //这样可以避免为数据被错误填充时引起的crash
        if (size.size == 2 && size[0] > 0 && size[1] > 0) {
            var paddingLayoutParams: ViewGroup.LayoutParams? = null
            var paddingView: View? = holder?.findViewById<View>(R.id.subject_layout)
            // Both assignments change the same layoutParams object of subject_layout, giving it
            // the card width and height; a null holder or a missing view turns them into no-ops.
            val coverLayoutParams = paddingView?.layoutParams
            coverLayoutParams?.width = size[0]
            paddingLayoutParams = paddingView?.layoutParams
            paddingLayoutParams?.height = size[1]
        }

    }

    /**
     * Card width is the screen width minus the item padding on both sides; height follows a fixed width/height ratio.
     */
    fun getCardSize(context: Context): IntArray {
        // Pixel size of the dimension resource, subtracted once for each side.
        val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.story_item_vertical_padding)
        // For a 1080 px screen and a 30 px margin, the width is 1080 - 60 = 1020 and the height is
        // (1020 / 2.7606838).toInt() = 369.
        return intArrayOf(ScreenUtils.getScreenWidth() - horizontalMargin * 2, getCardHeight(ScreenUtils.getScreenWidth() - horizontalMargin * 2, 2.7606838f)).apply {
            TLog.d("VideoStoryViewItem", "getGameLibraryCardSize size:${this.contentToString()}")
        }
    }


    /**
     * Float division followed by toInt truncates toward zero, so 369.47 becomes 369.
     */
    fun getCardHeight(realWith: Int, withHeightRatio: Float): Int = (realWith / withHeightRatio).toInt()

}
