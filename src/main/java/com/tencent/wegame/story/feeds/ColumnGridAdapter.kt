/*
 * Adapter for a grid of story entries, each cell showing an image and a title. setList replaces
 * the backing list and notifies the view, and getView binds the entry at each position. getView
 * takes the ViewHolder from a converted view's tag when one is present and otherwise inflates a
 * new cell. Clicking a cell first calls the supplied listener, then opens the entry's intent
 * through OpenSDK when it is non-empty, or the article detail page for its feedId otherwise.
 */
package com.tencent.wegame.story.feeds

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ObjectUtils
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.story.R
import com.tencent.wegame.story.StoryViewHelper
import com.tencent.wegame.story.entity.StoryEntity

import java.util.ArrayList

class ColumnGridAdapter(val context: Context, val onclick: View.OnClickListener) : BaseAdapter() {
    /**
     * Owned by the adapter; setList copies the given entries into it rather than keeping the
     * caller's list.
     */
    val storyEntityList: MutableList<StoryEntity> = ArrayList()

    fun setList(articleEntityList: List<StoryEntity>) {
        storyEntityList.clear()
        // An empty input leaves the adapter with a count of 0.
        if (!ObjectUtils.isEmpty(articleEntityList)) {
            storyEntityList.addAll(articleEntityList)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return storyEntityList.size
    }

    override fun getItem(position: Int): StoryEntity {
        return storyEntityList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so ids do not follow an entry after setList reorders the
        // list.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView != null && convertView.tag != null) {
            holder = convertView.tag as ViewHolder
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_story_img_item, parent, false)
            holder = ViewHolder()
            holder.columnNameView = convertView?.findViewById(R.id.column_name)
            holder.columnImgView = convertView?.findViewById(R.id.column_img)
        }
        val articleEntity = getItem(position)

        val url = articleEntity?.commonImgUrl
        val contentTv = holder.columnNameView
        WGImageLoader.displayImage(url, holder.columnImgView, R.drawable.empty_img_bg_c2)
        contentTv?.text = if (articleEntity != null) articleEntity!!.commonTitle else null

        // A new listener is set on each getView call, replacing the old one and capturing the
        // entry at this position.
        convertView?.setOnClickListener { view ->
            onclick.onClick(view)
            val intent = articleEntity!!.intent
            // The OpenSDK branch casts context to Activity, so a non-empty intent needs the
            // adapter to be built with an Activity.
            if (!TextUtils.isEmpty(intent)) {
                OpenSDK.getInstance().handle(context as Activity, intent)
            } else {
                // Without an intent, the detail page is opened by the entry's feedId.
                StoryViewHelper.openArticleStoryDetailPage(context, "", articleEntity.feedId)
            }
        }

        return convertView
    }

    /**
     * Caches a cell's title and image views.
     */
    class ViewHolder {
        var columnNameView: TextView? = null
        var columnImgView: ImageView? = null
    }

}
