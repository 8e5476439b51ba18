/*
 * Spaces a vertical list by setting each child's top and bottom margins rather than filling
 * outRect. The first item gets firstDivider on top and the last gets lastDivider at the bottom.
 * Every other edge gets half of middleDivider, so neighbours end up about middleDivider apart.
 * Builder collects the four values and build copies them onto a new decoration.
 */
package com.tencent.wegame.common.recyecleview.snaphelper

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class VerticalItemDecoration : RecyclerView.ItemDecoration() {
    var firstDivider = 0
    var lastDivider = 0
    var middleDivider = 0
    /**
     * A width in pixels that is forced on each child only when it is positive.
     */
    var itemWith = 0

    open class Builder constructor(val context: Context) {
        var firstDivider = 0
        var lastDivider = 0
        var middleDivider = 0
        var itemWith = 0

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

        fun build(): VerticalItemDecoration {
            return VerticalItemDecoration().apply {
                this.firstDivider = this@Builder.firstDivider
                this.lastDivider = this@Builder.lastDivider
                this.middleDivider = this@Builder.middleDivider
                this.itemWith = this@Builder.itemWith
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)

        val count = parent.adapter?.itemCount

        var top: Int
        var bottom: Int

        // Integer halving: 10 gives 5 above and 5 below, a 10 px gap, but 9 gives 4 and 4, an 8 px
        // gap.
        var middleDivider = this.middleDivider / 2
        top = middleDivider
        bottom = middleDivider

        // With a single item, position 0 wins, so top is firstDivider and bottom is lastDivider.
        if (itemPosition == 0) {
            top = this@VerticalItemDecoration.firstDivider
            bottom = if (count == 1) this@VerticalItemDecoration.lastDivider else middleDivider
        } else if (itemPosition == count!! -1) {
            top = middleDivider
            bottom = this@VerticalItemDecoration.lastDivider
        }

        // Assumes the child carries RecyclerView.LayoutParams, which have margins.
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams

        layoutParams.setMargins(0, top, 0, bottom)
        if (itemWith > 0) {
            layoutParams.width = itemWith
        }
        // The params are reassigned so the view takes up the new margins and width.
        view.layoutParams = layoutParams

        // The spacing lives in the margins, so outRect keeps whatever the superclass sets.
        super.getItemOffsets(outRect, view, parent, state)
    }
}
