/*
 * Serves as a base for feed items that use data binding. After the base bind runs, it records the
 * position and binds the item view. It then passes the binding to the subclass's abstract
 * overload.
 */
package com.tencent.wegame.story.feeds

import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.entity.ArticleStoryEntity
import com.tencent.wegame.story.entity.StoryEntity

@BaseitemViewTypeName(viewDataEntityClazz = ArticleStoryEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
abstract class BaseBindingStoryViewItem<Binding : ViewDataBinding> (context: Context, rawData: StoryEntity) : BaseStoryViewItem(context, rawData) {
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        this.itemPosition = position
        // Binds the holder's existing view, which must have a data-binding layout, or the forced
        // non-null fails.
        val binding = DataBindingUtil.bind<Binding>(viewHolder.itemView)
        onBindViewHolder(binding!!, position)
    }

    abstract fun onBindViewHolder(binding: Binding?, position: Int)

}
