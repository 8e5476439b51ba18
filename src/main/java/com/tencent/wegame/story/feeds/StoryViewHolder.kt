/*
 * A view holder that looks up child views by id, with a chainable visibility setter.
 */
package com.tencent.wegame.story.feeds

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <T : View?> getView(viewId: Int): T? {
        return if (itemView == null) null else itemView.findViewById(viewId)
    }

    fun setVisibility(viewId: Int, visibility: Int): StoryViewHolder {
        // The view must exist under viewId.
        getView<View>(viewId)!!.visibility = visibility
        return this
    }
}
