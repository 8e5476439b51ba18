/*
 * Displays pages of stories: each FastNewsPageEntity becomes one row holding a vertical list of
 * its StoryEntity items. The items are built by a shared SimpleItemBuilder for FastNewsItem.
 * Tapping a story goes through jumpIntent. It first tries the story's own intent, then falls back
 * to a story_news page for the story's feedId. In both cases it reports the click. Callers fill
 * storyPageList directly.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.dslist.base.BaseItemAdapter
import com.tencent.dslist.core.ItemBuilder
import com.tencent.dslist.core.SimpleItemBuilder
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.common.ui.AdapterVerticalLinearLayout
import com.tencent.wegame.story.R
import com.tencent.wegame.story.entity.StoryEntity
import com.tencent.wegame.story.utils.ReportUtils
import java.util.Properties

class StoryAdapter(val context: Context) : RecyclerView.Adapter<StoryViewHolder>() {

    /**
     * Mutated from outside the adapter. Callers must notify the adapter themselves after changing
     * it.
     */
    val storyPageList: MutableList<FastNewsPageEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listitem_fast_news_list_item, parent, false)
        return StoryViewHolder(itemView)
    }

    override fun getItemCount() = if (storyPageList.isEmpty()) 0 else storyPageList.size

    override fun onBindViewHolder(viewHolder: StoryViewHolder, i: Int) {
        if (storyPageList.isEmpty()) {
            return
        }
        val fastNewsPageEntity = storyPageList[i]

        viewHolder.getView<AdapterVerticalLinearLayout>(R.id.fast_news_content_view)!!.apply {
            // Navigation only happens while the adapter's context is an Activity that is not
            // destroyed. The click position indexes that page's storyList.
            this.setOnItemClickListener { adapteridew, view, position, id ->
                val adapterContext = this@StoryAdapter.context
                if (adapterContext is Activity && !adapterContext.isDestroyed) {
                    jumpIntent(adapterContext, fastNewsPageEntity.storyList[position], position)
                }
            }
            // A new BaseItemAdapter is created on every bind, with items built from this page's
            // stories.
            this.adapter = itemBuilder.let {
                BaseItemAdapter(this@StoryAdapter.context, it, it.buildItems(this@StoryAdapter.context, null, fastNewsPageEntity.storyList))
            }
        }
    }

    fun jumpIntent(context: Context?, rawData: StoryEntity, position: Int) {
        // The fallback runs only when the story's own intent is not handled.
        if (!IntentUtils.handleIntent(context, rawData.intent)) {
            if (context is Activity) {
                val storyId = rawData.feedId
                val url = "story_news?storyId=$storyId"
                val intent = Intent()
                intent.data = Uri.parse("wgxpage://$url")
                var isSupport = false
                // The fallback activity is started only if some activity resolves the wgxpage URI.
                // A lookup exception is logged and treated as unsupported.
                try {
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        isSupport = true
                    }
                } catch (e: Exception) {
                    TLog.printStackTrace(e)
                }

                if (isSupport) {
                    context.startActivity(intent)
                }
            }
        }

        // The click is reported under tab id 1_114 whether or not any navigation happened.
        val properties = Properties()
        properties[FeedsConstant.TAB_ID] = "1_114"
        ReportUtils.reportEvent_onClickFeedItem(rawData, properties, position)
    }

    companion object {
        /**
         * One builder is shared by every StoryAdapter instance.
         */
        val itemBuilder: ItemBuilder = SimpleItemBuilder.create(FastNewsItem::class.java)
    }
}
