/*
 * A more-button card item for the new-game-sale card, also used by the new-game-data card: it uses
 * the card_more layout, shows the time_line view on every bind and reports expand-more and
 * expand-all clicks with type new_sale.
 */
package com.tencent.wegame.gamelibrary.style.card

import android.content.Context
import android.view.View
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewGameSaleCardMoreItem(context: Context) : CardMoreItem(context) {

    override fun getLayoutId(): Int {
        return R.layout.card_more
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        val fmTopShape = viewHolder.findViewById<View>(R.id.time_line)
        // Shown after the base bind, so it overrides whatever the base left on time_line; the
        // discount more item hides this same view.
        fmTopShape.visibility = View.VISIBLE
    }

    /**
     * 点击更多在这里上报
     */
    override fun moreClickReport(context: Context) {
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "new_sale"
        reportService.traceEvent(context, "gamelibrary_expand_more_game", prop)
    }

    override fun allClickReport(context: Context) {
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val prop = Properties()
        prop["type"] = "new_sale"
        reportService.traceEvent(context, "gamelibrary_expand_all_game", prop)
    }
}
