/*
 * Single callback through which a visibility listener flushes its tracking state.
 */
package com.tencent.wegame.feeds.visible

interface FeedsInVisibleInterface {
    fun onInVisible()
}
