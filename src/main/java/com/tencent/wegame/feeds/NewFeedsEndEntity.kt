/*
 * Holds the layout and the list and scroll-to-top hooks that FeedsEndViewItem uses when it is
 * clicked.
 */
package com.tencent.wegame.feeds

import androidx.annotation.LayoutRes

import com.tencent.wegame.feeds.callback.FeedsRefreshableRecyclerView

open class NewFeedsEndEntity {

    @LayoutRes
    var newFeedsLayout:Int = 0

    var refreshableRecyclerView: FeedsRefreshableRecyclerView?= null

    var smoothToTopCallback: SmoothToTopCallback?= null
}
