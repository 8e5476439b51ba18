/*
 * List item bound to NewFeedsEndEntity: a click jumps the list back to the top, starts a refresh
 * and calls the optional scroll-to-top callback.
 */
package com.tencent.wegame.feeds

import android.content.Context

import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.framework.app.thread.AppExecutors

@BaseitemViewTypeName(
    viewDataEntityClazz = NewFeedsEndEntity::class,
    viewDataEntityParamName = "",
    viewDataEntityParamValue = ""
)
open class FeedsEndViewItem(context: Context, val newFeedsEndEntity: NewFeedsEndEntity) : BaseItemViewEntity<NewFeedsEndEntity>(
  context, newFeedsEndEntity) {

    override fun onClick() {
        bean.refreshableRecyclerView?.recyclerView?.scrollToPosition(0)
        // setRefreshing goes through the main-thread executor instead of being called inside the
        // click handler.
        AppExecutors.getInstance().mainThread().execute {
            bean.refreshableRecyclerView?.setRefreshing()
        }

        bean.smoothToTopCallback?.smoothToTop()
    }

    override fun getLayoutId(): Int {
        // The layout comes from the entity, so this one item class serves any end-of-feed layout.
        return newFeedsEndEntity.newFeedsLayout
    }

}
