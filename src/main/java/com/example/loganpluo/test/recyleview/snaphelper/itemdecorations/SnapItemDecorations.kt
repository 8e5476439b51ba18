/*
 * Gives one place to get builders for the vertical and horizontal snap item decorations, each made
 * from the given context.
 */
package com.example.loganpluo.test.recyleview.snaphelper.itemdecorations

import android.content.Context

import com.tencent.wegame.common.recyecleview.snaphelper.VerticalItemDecoration

object SnapItemDecorations {

    fun vertical(context: Context) : VerticalItemDecoration.Builder {
        return VerticalItemDecoration.Builder(context)
    }

    fun horizontal(context: Context) : HorizontalSnapItemDecoration.Builder {
        return HorizontalSnapItemDecoration.Builder(context)
    }

}
