/*
 * Binds a LatestItemEntity to a feed list row. The annotation ties this view item to that entity
 * class, getLayoutId supplies the row layout, and onBindViewHolder runs the base binding first and
 * then writes the entity's name into the name text view.
 */
package com.tencent.wegame.story.evaluation

import android.content.Context
import android.widget.TextView

import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.evaluation.protocol.info.LatestItemEntity

@BaseitemViewTypeName(viewDataEntityClazz = LatestItemEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class EvaluationLatestViewItem(context: Context, val rawData: LatestItemEntity)
    : BaseItemViewEntity<LatestItemEntity>(context, rawData) {

    override fun getLayoutId(): Int {
        return R.layout.listitem_story_feeds_latest
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)

        val nameView = viewHolder.findViewById<TextView>(R.id.name)
        nameView.text = rawData.name
    }
}
