/*
 * A strategy's output: at most one view to play, plus the views to stop.
 */
package com.tencent.wegame.autoplay

import android.view.View

class StrategyResult {
    var playView: View? = null
    var stopViews: MutableList<View> = mutableListOf()
}
