/*
 * Converts dp to pixels by scaling with screen density.
 */
package com.tencent.wegame.framework.app.dsl.ui

/**
 * Adding 0.5 rounds on Int conversion: 3dp at 1.5 density gives 5.0, so 5.
 */
fun android.content.Context.dp2px(dpValue: Float): Float = dpValue * resources.displayMetrics.density + 0.5f
fun androidx.fragment.app.Fragment.dp2px(dpValue: Float): Float = dpValue * resources.displayMetrics.density + 0.5f
@JvmName("dp2pxWithContext")
fun dp2px(context: android.content.Context, dpValue: Float): Float = context.dp2px(dpValue)
