/*
 * Shows a titled, horizontally scrolling list of short introduction texts inside rootView, or
 * hides the whole section when there is nothing to show. The init block looks up the title and
 * list views, adds item spacing and attaches the adapter. updateIntroducationList then decides
 * what is visible and hands the list to the adapter. A click listener set on the helper is passed
 * on to the adapter, which reports each tapped item together with the position it was bound at.
 */
package com.tencent.wegame.cloudplayer.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.github.magiepooh.recycleritemdecoration.ItemDecorations
import com.tencent.wegame.cloudplayer.R
import com.tencent.wegamex.service.business.videoplayer.VideoIntroducationInfo

class VideoIntroducationViewHelper(val rootView: View?) {

    /**
     * Both views are looked up once. With a null rootView or a missing id they stay null, and
     * every later use is skipped through safe calls.
     */
    val introducationRecyclerView = rootView?.findViewById<RecyclerView>(R.id.introducation_list)
    val introducationTitleView = rootView?.findViewById<TextView>(R.id.introducation_title)
    val myAdapter = MyAdapter()

    // The listener is forwarded to the adapter; the field itself is never written.
    var onItemClickListener : OnItemClickListener? = null
    set(value) {
        myAdapter.onItemClickListener = value
    }

    init {
        // The same transparent drawable is given for the first item, for view type 0 (the only
        // type this adapter reports) and for the last item, so the spacing is even along the row.
        introducationRecyclerView?.apply {
            addItemDecoration(
                ItemDecorations.horizontal(context)
                    .first(R.drawable.shape_decoration_trasparent_w_5)
                    .type(0, R.drawable.shape_decoration_trasparent_w_5)
                    .last(R.drawable.shape_decoration_trasparent_w_5)
                    .create()
            )

        }

        introducationRecyclerView?.adapter = myAdapter
    }


    fun updateIntroducationList(title: String?, introducationInfoList: java.util.ArrayList<VideoIntroducationInfo>?) {

        // A null or empty list hides the whole root, title included. The adapter keeps its
        // previous items in that case.
        if (introducationInfoList == null || ObjectUtils.isEmpty(introducationInfoList)) {
            rootView?.visibility = View.GONE
        } else {
            // An empty or null title hides only the title view; the list is still shown.
            if (TextUtils.isEmpty(title)) {
                introducationTitleView?.visibility = View.GONE
            } else {
                introducationTitleView?.visibility = View.VISIBLE
                introducationTitleView?.text = title
            }
            rootView?.visibility = View.VISIBLE
            myAdapter.swapData(introducationInfoList)
        }

    }
    /**
     * The adapter keeps its own list, so later changes to the caller's list don't reach it until
     * swapData is called again.
     */
    class MyAdapter : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        private val items = ArrayList<VideoIntroducationInfo>()
        var onItemClickListener : OnItemClickListener? = null

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_card, parent, false)
            return MyViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val introducationInfo = items[holder.adapterPosition]
            holder.bind(introducationInfo)
            // The tag holds the position from bind time. The click lambda reads
            // onItemClickListener when the tap happens, so a listener set after binding is still
            // called.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(it, it.tag as Int)
            }
        }


        /**
         * Copies the data into the adapter's list and redraws all visible items. An empty list
         * clears the display.
         */
        fun swapData(data: ArrayList<VideoIntroducationInfo>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val introducation = itemView.findViewById<TextView>(R.id.introducation)
            fun bind(item: VideoIntroducationInfo) {
                // Long texts are cut to their first 7 characters plus an ellipsis
                if (item.introducation.length > 10) {
                    // For example, a 12-character text becomes its first 7 characters followed by
                    // "...". A text of 10 characters or fewer is shown whole.
                    val title = item.introducation.substring(0, 7)
                    introducation.text = "$title..."
                }else{
                    introducation.text = item.introducation
                }
            }
        }
    }

    /**
     * position is the value stored in the item view's tag when it was last bound.
     */
    interface OnItemClickListener{
        fun onItemClick(view: View, position: Int)
    }
}
