/*
 * Extends LinearSnapHelper so that each time a snap target is computed, the layout position of the
 * snapped child is compared with the last one seen. Listeners are told when that position changes.
 * attachToRecyclerView must run first to store the list; until then no listener is called.
 */
package com.tencent.wegame.common.recyecleview.snaphelper

import android.view.View
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class MyLinearSnapHelper : LinearSnapHelper() {
    var position: Int = 0
    private var recyclerView: RecyclerView? = null
    val TAG = "MyLinearSnapHelper"
    var showItemPositionChangedListeners: MutableList<ShowItemPositionChangedListener> = mutableListOf()


    fun addShowItemPositionChangedListener(showItemPositionChangedListener: ShowItemPositionChangedListener) {
        this.showItemPositionChangedListeners.add(showItemPositionChangedListener)
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }


    /**
     * Each listener first gets the new and old positions, then the stored position is updated,
     * then each gets the snapped view. Because position starts at 0, a first snap onto item 0
     * notifies no one.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        val findSnapView = super.findSnapView(layoutManager)
        if (recyclerView != null && findSnapView != null) {
            // This is the layout position, not the adapter position.
            val newShowPosition = recyclerView?.getChildLayoutPosition(findSnapView)
            if (newShowPosition != position) {
                showItemPositionChangedListeners.forEach {
                    it.onShowItemPositionChanged(newShowPosition!!, position)
                }
                position = newShowPosition!!
                showItemPositionChangedListeners.forEach {
                    it?.findSnapView(findSnapView)
                }
            }

        }
        return findSnapView
    }

    interface ShowItemPositionChangedListener {
        fun onShowItemPositionChanged(newShowPosition: Int, oldShowPosition: Int)
        fun findSnapView(findSnapView: View)
    }
}
