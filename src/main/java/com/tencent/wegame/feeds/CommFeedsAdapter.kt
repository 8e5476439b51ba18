/*
 * Adapter that turns arbitrary beans into header items through the shared ViewItemBuilder factory
 * before adding them to the list.
 */
package com.tencent.wegame.feeds

import android.content.Context

import com.tencent.lego.adapter.bean.BaseBeanAdapter
import com.tencent.wegame.feeds.builder.ViewItemBuilder

open class CommFeedsAdapter(context: Context) : BaseBeanAdapter(context) {
    companion object {

        val TAG = "CommFeedsAdapter"

    }

    fun addHeaderBeans(beans:List<*>) {
        // Null entries in the list are skipped.
        for(bean in beans) {
            if(bean != null){
                addHeaderBean(bean)
            }
        }

    }

    fun addHeaderBean(bean:Any) {
        // A bean the factory builds no item for is dropped without error.
        ViewItemBuilder.Factory.Instance.factory.buildItem(mContext, bean)?.let {
            addHeaderItem(it)
        }
    }

}
