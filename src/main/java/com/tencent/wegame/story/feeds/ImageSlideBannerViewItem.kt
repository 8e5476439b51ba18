/*
 * Feed list item that shows an auto-playing, looping image banner built from an
 * ImageSlideBannerEntity. Each bind resizes the banner to the screen width, creates a new dot
 * indicator and a new ImageAdapter, and copies the entity's banner list into that adapter. The
 * annotation ties this item to ImageSlideBannerEntity data.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.tab.ViewVisibleListener
import com.to.aboomy.pager2banner.wegame.Banner
import com.to.aboomy.pager2banner.wegame.IndicatorView

@BaseitemViewTypeName(viewDataEntityClazz = ImageSlideBannerEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class ImageSlideBannerViewItem(context: Context, val rawData: ImageSlideBannerEntity) : BaseItemViewEntity<ImageSlideBannerEntity>(context, rawData) {

    private var viewListener: ViewVisibleListener? = null
    private var currentIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.listitem_img_slide
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Height is a fixed fraction of the screen width minus two D1 dimensions. With width 1080
        // and D1 at 30 px, (1080 - 60) * 0.5123967 ≈ 522.6, truncated to 522 below, while the
        // width stays the full 1080.
        val bannerHeight = (screenWidth.toFloat() - context.resources.getDimensionPixelSize(R.dimen.D1) * 2) * 0.5123967f

        val itemView = viewHolder.findViewById<Banner>(R.id.banner)
        val banner = itemView.getLayoutParams();
        banner.width = screenWidth
        banner.height = bannerHeight.toInt()
        itemView.setNeedSlideCycle(true)
        itemView.setAutoPlay(true)

        val indicatorView: IndicatorView = IndicatorView(context)
                .setIndicatorColor(Color.parseColor("#b3f3f3f7"))
                .setIndicatorSelectorColor(Color.parseColor("#d9f3f3f7"))
        indicatorView.indicatorRadius = 2f
        indicatorView.indicatorSelectedRadius = 3f
        indicatorView.indicatorSpacing = 4f
        // The indicator is placed with RelativeLayout rules: aligned to the bottom, centered
        // horizontally, 8 dp up from the bottom edge.
        val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.bottomMargin = SizeUtils.dp2px(8f)
        indicatorView.params = params

        // The adapter is attached first, then filled with a copy of the entity's list and
        // notified; an empty entity list yields an empty banner.
        val adapter = ImageAdapter()
        itemView.setIndicator(indicatorView).setAdapter(adapter)
        adapter.bannerList.clear()
        adapter.bannerList.addAll(rawData.bannerList)
        adapter.notifyDataSetChanged()
    }
}
