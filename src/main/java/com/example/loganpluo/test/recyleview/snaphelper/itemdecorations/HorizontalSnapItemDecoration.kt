/*
 * Spaces the items of a horizontal RecyclerView by writing left and right margins into each
 * child's layout params, and can force a fixed width; outRect is left to the base implementation.
 * The nested Builder collects the four pixel values, and build() copies them onto a new decoration
 * in one step.
 */
package com.example.loganpluo.test.recyleview.snaphelper.itemdecorations

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class HorizontalSnapItemDecoration : RecyclerView.ItemDecoration() {

    var firstDivider: Int = 0
    var middleDivider: Int = 0
    var itemWith: Int = 0
    var lastDivider: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var itemLeft = 0
        var itemRight = 0

        val itemCount: Int? = parent?.adapter?.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)
        // The gap between two neighbours is 2*(middleDivider/2). For middleDivider 15, each side
        // gets 7, so the gap is 14 pixels.
        itemLeft = middleDivider / 2
        itemRight = middleDivider / 2
        // With a single item, position 0 takes this branch, so its left side gets firstDivider and
        // its right side gets lastDivider.
        if(itemPosition == 0) {
            itemLeft = firstDivider
            if(itemCount == 1)
                itemRight = lastDivider
        }else if(itemCount != null) {
            if(itemPosition == itemCount - 1) {
                itemRight = lastDivider
            }
        }else
            throw NullPointerException()

        val params = view.layoutParams as RecyclerView.LayoutParams

        params.setMargins(itemLeft, 0, itemRight, 0)
        // A zero or negative itemWith leaves the width set by the item's own layout.
        if(itemWith > 0)
            params.width = itemWith

        // Assigning layoutParams again makes the view request a new layout with the changed
        // margins.
        view.layoutParams = params

        super.getItemOffsets(outRect, view, parent, state)
    }


    /**
     * Setters can be called in any order before build(). Any value never set stays 0.
     */
    open class Builder constructor(val context: Context) {
        var firstDivider: Int = 0
        var middleDivider: Int = 0
        var itemWith: Int = 0
        var lastDivider: Int = 0

        fun firstDivider(firstDivider: Int): Builder {
            this.firstDivider = firstDivider
            return this
        }

        fun lastDivider(lastDivider: Int): Builder {
            this.lastDivider = lastDivider
            return this
        }

        fun middleDivider(middleDivider: Int): Builder {
            this.middleDivider = middleDivider
            return this
        }

        fun itemWith(itemWith: Int): Builder {
            this.itemWith = itemWith
            return this
        }

        fun build(): HorizontalSnapItemDecoration {
            return HorizontalSnapItemDecoration().also {
                it.firstDivider = firstDivider
                it.lastDivider = lastDivider
                it.middleDivider = middleDivider
                it.itemWith = itemWith
            }
        }
    }
}
