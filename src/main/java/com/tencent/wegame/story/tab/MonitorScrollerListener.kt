/*
 * Lets a host register a callback that receives two integer scroll values.
 */
package com.tencent.wegame.story.tab

interface MonitorScrollerListener {
    fun setScrollerListener(onListener: ((Int, Int) -> Unit))
}
