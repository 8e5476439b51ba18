package com.tencent.wegame.framework.app.annotations

/**
 * Marks a WGActivity that gets the app's navigation bar; WGActivity reads it at runtime.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class NavigationBar(
        val title: String = "",
        val needBack: Boolean = true,
        val contentBelow: Boolean = true,
        val backgroundColor: Int = 0xFFF7F7F9.toInt(),
        val visible: Boolean = true
)
