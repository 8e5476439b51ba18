/*
 * Split-row item for NewFeedsSplitEntity that behaves like FeedsEndViewItem: a click jumps to the
 * top, starts a refresh and calls the optional callback.
 */
package com.tencent.wegame.feeds

import android.content.Context

import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.app.thread.AppExecutors

@BaseitemViewTypeName(viewDataEntityClazz = NewFeedsSplitEntity::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class NewFeedsSplitViewItem(context: Context, val newFeedsSplitEntity: NewFeedsSplitEntity) : BaseItemViewEntity<NewFeedsSplitEntity>(context, newFeedsSplitEntity) {

    override fun onClick() {
        bean.refreshableRecyclerView?.recyclerView?.scrollToPosition(0)
        // The refresh goes through the main-thread executor instead of running inside the click.
        AppExecutors.getInstance().mainThread().execute {
            bean.refreshableRecyclerView?.setRefreshing()
        }

        bean.smoothToTopCallback?.smoothToTop()
    }

    override fun getLayoutId(): Int {
        return bean.newFeedsLayout
    }

}
