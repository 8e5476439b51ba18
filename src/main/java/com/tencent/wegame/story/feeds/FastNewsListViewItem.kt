/*
 * Shows fast-news stories in a banner that neither cycles nor autoplays, with up to three stories
 * per page, plus a "more" link. onBindViewHolder sizes the banner to the screen width and the
 * visible row count. It then splits newsList into FastNewsPageEntity pages and replaces the
 * StoryAdapter's page list with them.
 */
package com.tencent.wegame.story.feeds

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.FastNewsListEntity
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.to.aboomy.pager2banner.wegame.Banner

@BaseitemViewTypeName(viewDataEntityClazz = FastNewsListEntity::class
        , viewDataEntityParamName = ""
        , viewDataEntityParamValue = "")
class FastNewsListViewItem(context: Context, val rawData: FastNewsListEntity)
    : BaseItemViewEntity<FastNewsListEntity>(context,rawData) {

    override fun getLayoutId(): Int {
        return R.layout.listitem_fast_news_list
    }
    /**
     * Read from the context data on every access; the cast expects a Bundle stored under "extras".
     */
    val extras: Bundle
        get() = getContextData("extras") as Bundle

    @SuppressLint("SetTextI18n", "RestrictedApi")
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        val banner = viewHolder.findViewById<Banner>(R.id.banner)

        //设置轮播
        banner.setNeedSlideCycle(false)
        banner.setAutoPlay(false)
        val lp = banner.layoutParams
        lp.width = screenWidth
        // Height is 66dp per row for at most three rows. For example, 2 stories give 132dp and 10
        // stories give 198dp; an empty list gives 0.
        lp.height = (context.dp2px(66f) * 3.coerceAtMost(rawData.newsList.size)).toInt()
        // 19dp converted to pixels, then tripled.
        val space = SizeUtils.dp2px(19f) * 3
        banner.setPageMargin(0, space, 0)
        val adapter = StoryAdapter(context)


        banner.setAdapter(adapter)
        val pageList = mutableListOf<FastNewsPageEntity>()
        var cur = 0
        // Chunks newsList into runs of three: 7 stories become pages [0,3), [3,6) and [6,7). Each
        // page wraps a subList view of newsList.
        while (cur < rawData.newsList.size) {
            val end = (cur + 3).coerceAtMost(rawData.newsList.size)
            val pageData = rawData.newsList.subList(cur,end)
            pageList.add(FastNewsPageEntity(pageData))
            cur = end
        }
        // Clearing first means a rebind replaces the pages instead of appending to them.
        adapter.storyPageList.clear()
        adapter.storyPageList.addAll(pageList)
        adapter.notifyDataSetChanged()

        // The "more" link posts an event asking to switch to the story tab, then sends a report
        // event with a fixed code.
        viewHolder.findViewById<View>(R.id.fast_news_more).setOnClickListener {
            WGEventCenter.getDefault().post("jump_to_tabid_story", "资讯")
            WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(Utils.getApp(), "105020")
        }
    }
}
