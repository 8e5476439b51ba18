/*
 * Holds the bottom tab list, the default tab index and the theme background colors.
 */
package com.tencent.wegamex.tab

class TabConfig {
    var defaultTab: Int = 0
    val backgroundColors: HashMap<String, String> = HashMap()
    val tabs: ArrayList<TabInfo> = ArrayList()
}
