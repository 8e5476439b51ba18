package com.tencent.wegamex.tab

/**
 * tab图标动画信息
 */
data class TabAnimTheme(
    /**
     * tab图标动画控件名
     */
    val anim_name: String,
    val top_padding: Float,
    val width: Float,
    val height: Float
)
