/*
 * A more-button card item for the discount card: it keeps the CardMoreItem binding, hides the
 * time_line view on every bind, and reports expand-more and expand-all clicks with a type of
 * discount so they are told apart from the new_sale variant.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.view.View
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewDiscountCardMoreItem(context: Context) : CardMoreItem(context) {

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        // The base bind runs first, so hiding time_line here overrides whatever it left; the
        // new-sale more item shows this same view instead.
        val fmTopShape = viewHolder.findViewById<View>(R.id.time_line)
        fmTopShape.visibility = View.GONE
    }

    /**
     * 点击更多在这里上报
     */
    override fun moreClickReport(context: Context) {
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "discount"
        reportService.traceEvent(context, "gamelibrary_expand_more_game", prop)
    }

    override fun allClickReport(context: Context) {
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "discount"
        reportService.traceEvent(context, "gamelibrary_expand_all_game", prop)
    }
}
