@file:JvmName("NewsStoryViewItemKt")

package com.tencent.wegame.story.feeds

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.blankj.utilcode.util.ScreenUtils
import com.tencent.wegame.story.databinding.LayoutStoryFeedsNewsTopBinding

/**
 * Lays out a detached copy of the top layout at screen width minus padding on both sides, with
 * unbounded height, so that lineCount covers the whole text.
 */
internal fun calcDescLineCount(context: Context, desc: String?, padding: Int): Int {
    val binding = LayoutStoryFeedsNewsTopBinding.inflate(LayoutInflater.from(context), null)
    binding.descView.text = desc
    val width = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth() - padding * 2, View.MeasureSpec.EXACTLY)
    val height = View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED)
    binding.root.measure(width, height)
    binding.root.layout(0, 0, binding.root.measuredWidth, binding.root.measuredHeight)
    return binding.descView.layout.lineCount
}

/**
 * Also used as the divisor for multiColumnWidth.
 */
internal const val MULTI_COLUMN_COUNT = 3
internal const val DESC_LINE_COUNT_MAX = 5
internal const val MAX_SHOW_IMG_COUNT = 3
