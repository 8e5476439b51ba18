/*
 * Shows a footer row with "more" and "view all" buttons for a SaleShop inside a lego adapter list.
 * If the shop is missing, or neither flag is set, the row shrinks to zero size. Otherwise each
 * button is shown, or kept invisible so it still takes up space. A click first goes to the
 * optional CardMoreItemListener and then to an overridable report hook.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.SaleShop

open class CardMoreItem(context: Context) : BaseItem(context) {

    var saleShop: SaleShop? = null
    var cardMoreItemListener: CardMoreItemListener? = null
    var viewHolder: BaseViewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.card_more
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val convertView = viewHolder.findViewById<View>(R.id.content_layout)
        // The cast expects content_layout to carry RecyclerView layout params.
        val lp = convertView.layoutParams as RecyclerView.LayoutParams
        if (saleShop == null || (!saleShop!!.isShowMore && !saleShop!!.isShowAll)) {
            // The row is set to zero size as well as GONE, so the collapsed item takes no room in
            // the list.
            lp.height = 0
            lp.width = 0
            convertView.visibility = View.GONE
            return
        }

        // The size is restored on every bind because a recycled holder may have been collapsed for
        // an earlier shop.
        lp.height = context.resources
            .getDimensionPixelSize(R.dimen.tab_more_height)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        viewHolder.findViewById<View>(R.id.content_layout).visibility =
            View.VISIBLE
        viewHolder.findViewById<View>(R.id.more).setOnClickListener(object :
            SafeClickListener() {
            override fun onClicked(v: View?) {
                // With no listener set, only the callback is skipped. The report hook still runs.
                if (null != cardMoreItemListener) {
                    cardMoreItemListener!!.moreClick()
                }

                moreClickReport(context)
            }
        })
        viewHolder.findViewById<View>(R.id.view_all).setOnClickListener(object :
            SafeClickListener() {
            override fun onClicked(v: View?) {
                if (null != cardMoreItemListener) {
                    cardMoreItemListener!!.allClick()
                }
                allClickReport(context)
            }
        })
        if (saleShop?.isShowMore == true) {
            viewHolder.setVisibility(R.id.more, View.VISIBLE)
        } else {
            // 不隐藏是因为需要占位
            viewHolder.setVisibility(R.id.more, View.INVISIBLE)
        }
        if (saleShop?.isShowAll == true) {
            viewHolder.setVisibility(R.id.view_all, View.VISIBLE)
        } else {
            // view_all is also kept invisible rather than gone, matching the more button.
            viewHolder.setVisibility(R.id.view_all, View.INVISIBLE)
        }
    }

    /**
     * Both hooks do nothing by default. Subclasses override them to report the click after the
     * listener has run.
     */
    protected open fun allClickReport(context: Context) {}

    protected open fun moreClickReport(context: Context) {}

    interface CardMoreItemListener {
        fun allClick()

        fun moreClick()
    }
}
