/*
 * Adapts the story list for this screen: it reports FeedsConstant.STORY_LIST as its module name,
 * offsets the feed by a dimension resource, and warns when offline before loading.
 */
package com.tencent.wegame.story

import com.tencent.wegame.common.utils.NetworkStateUtils
import com.tencent.wegame.story.feeds.FeedsConstant
import com.tencent.wgx.utils.toast.ToastUtils

class StoryFeedsListFragment : GameStoryListFragment() {
    override fun getModuleName(): String = FeedsConstant.STORY_LIST

    override fun feedToTopHeight(): Int {
        // Gives 0 when the fragment has no context.
        return context?.resources?.getDimensionPixelSize(R.dimen.calendar_list_padding) ?: 0
    }

    override fun loadDataList(queryFlag: String) {
        // The toast only warns, and loading still continues through super.
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            ToastUtils.showNetworkErrorToast()
        }
        super.loadDataList(queryFlag)
    }
}
