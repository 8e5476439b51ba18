/*
 * Draws a banner card in the story feed and handles taps on it. onBindViewHolder first runs the
 * base binding, then loads the banner picture into banner_img and hides the title view when the
 * title is null or empty. onClick picks the banner's intent string, or its default info URL when
 * that is empty, and opens it. It then reports the click with the item's position and the
 * Properties stored in extras. When both link sources are empty, a click does nothing.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.BannerStoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

/**
 * A banner card in the feed: the banner picture with its title; a click opens the banner's link.
 */
@BaseitemViewTypeName(viewDataEntityClazz = BannerStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class BannerStoryViewItem(context: Context, val rawData: BannerStoryEntity) : BaseStoryViewItem(context, rawData) {

    override fun getLayoutId(): Int =
        R.layout.listitem_story_feeds_banner

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base class binds first, so its shared setup runs before the banner-specific views
        // are filled.
        super.onBindViewHolder(holder, position)
        val banner = rawData.banner
        WGImageLoader.displayImage(banner.picUrl, holder.findViewById<ImageView>(R.id.banner_img), R.drawable.empty_img_bg_c2)
        val titleView = holder.findViewById<TextView>(R.id.banner_title)
        titleView.text = banner.title
        // TextUtils.isEmpty treats null and "" alike, so either hides the title with GONE and no
        // blank line remains under the picture.
        titleView.visibility = if (TextUtils.isEmpty(banner.title)) View.GONE else View.VISIBLE
    }

    override fun onClick() {
        val banner = rawData.banner
        // the banner's own link first, its official page otherwise
        val intent = if (!TextUtils.isEmpty(banner.intentString)) banner.intentString else banner.defaultInfoUrl
        // Neither source has a value: nothing opens and no report is sent.
        if (TextUtils.isEmpty(intent)) {
            return
        }
        // The emptiness check above rules out null, so the !! cannot throw here.
        IntentUtils.handleIntent(context, intent!!)
        // The report is sent only after handleIntent returns. The cast requires extras to hold a
        // Properties under REPORT_PROPERTY.
        ReportUtils.reportEvent_onClickFeedItem(rawData, extras.get(FeedsConstant.REPORT_PROPERTY) as Properties, itemPosition)
    }
}
