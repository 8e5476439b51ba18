/*
 * Callback pair for a view becoming visible or being hidden.
 */
package com.tencent.wegame.story.tab

interface ViewVisibleListener {
    fun onResume()

    fun onPause()
}
