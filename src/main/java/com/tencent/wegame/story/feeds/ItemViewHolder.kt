/*
 * RecyclerView holder that only wraps the given item view.
 */
package com.tencent.wegame.story.feeds

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
