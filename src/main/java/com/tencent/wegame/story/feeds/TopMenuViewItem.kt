/*
 * Builds a row of image-and-title tabs from rawData.pageEntrys inside the binding's container.
 * Each tab opens its intent link and reports a tab_name event when tapped. onBindViewHolder hides
 * the whole row when the list is null or empty; otherwise it clears earlier tabs and inflates one
 * tab view for each entry. Each tab is a third of the screen width after fixed margins, with
 * height two thirds of that width, and every tab except the last gets a right margin.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.databinding.LayoutStoryFeedsTopMenuBinding
import com.tencent.wegame.story.entity.TopMenuEntity
import com.tencent.wegame.story.utils.ReportUtils

import java.util.Properties

@BaseitemViewTypeName(viewDataEntityClazz = TopMenuEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class TopMenuViewItem(context: Context, val rawData: TopMenuEntity) : BaseBindingStoryViewItem<LayoutStoryFeedsTopMenuBinding>(context, rawData) {

    override fun getLayoutId(): Int = R.layout.layout_story_feeds_top_menu

    override fun onBindViewHolder(binding: LayoutStoryFeedsTopMenuBinding?, position: Int) {
        if (rawData.pageEntrys == null || rawData.pageEntrys!!.isEmpty()) {
            binding?.root?.visibility = View.GONE
            return
        }

        // Clear tabs left from a previous bind before rebuilding
        binding!!.picContainerView.removeAllViews()

        binding.root?.visibility = View.VISIBLE
        var margin  = SizeUtils.dp2px(12f)

        val dp_10  = SizeUtils.dp2px(19f)

         // On a 1080 px screen at density 3, margin is 36 and dp_10 is 57, so the width is (1080 -
         // 72 - 114) / 3 = 298 px.
         val itemWidth = (ScreenUtils.getScreenWidth() - margin * 2 - dp_10*2) / 3
         // Kept as a Float, so 298 * 200 / 300 = 198.67, which toInt() at the layout params
         // truncates to 198.
         val itemHeight = itemWidth* 200f / 300f

        var index = 0
        rawData.pageEntrys!!.forEach {
            val subTabView = LayoutInflater.from(context).inflate(R.layout.layout_story_feeds_top_menu_tab, binding.picContainerView, false)
            val menuSubTabImage = subTabView.findViewById<ImageView>(R.id.menu_tab_pic)
            val menuSubTabTitle = subTabView.findViewById<TextView>(R.id.menu_tab_title)

            WGImageLoader.displayImage(it.pic, menuSubTabImage, R.drawable.default_head)
            menuSubTabTitle.text = it.name

            // These are copied to locals because inside the click lambda below, it refers to the
            // clicked View and not to the entry.
            val link = it.intent
            val tabName = it.name

            // The link is opened first, and the report that follows carries only the tab name.
            subTabView.setOnClickListener {
                IntentUtils.handleIntent(context, link)
                val properties = Properties()
                properties["tab_name"] = tabName
                ReportUtils.reportStoryPropertiesEvent(context, "story_special_menu", properties)
            }

            val layoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight.toInt())
            index++
            if (index < rawData.pageEntrys!!.size) {
                layoutParams.setMargins(0, 0, margin, 0)
            }
            binding.picContainerView.addView(subTabView,layoutParams)
        }
    }
}
