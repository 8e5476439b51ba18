/*
 * Binds one discounted game's data into a list row and opens that game's detail page when the row
 * is tapped. onBindViewHolder fills in the score, logo and name itself. It then hands the price
 * block, the joined tip strings and the sale logo to three private helpers, in that order. Each
 * helper looks up its own views and sets their visibility on every path, so no branch leaves a
 * view in whatever state it had before. onClick reads the same gameInfo to navigate and to report
 * a tap event.
 */
package com.tencent.wegame.gamelibrary.style.item

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.common.log.TLog
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.TextViewHelper
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class NewDiscountGameItem(context: Context, val gameInfo: GameInfo) : BaseItem(context) {
    private val TAG = "NewDiscountGameItem"

    override fun getLayoutId(): Int {
        return R.layout.discount_game_item
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val weScoreTextView = viewHolder.findViewById<TextView>(R.id.we_score)
        // A score of exactly "0" hides the view with INVISIBLE, which keeps its space in the
        // layout; any other value is passed to the setter below.
        if ("0" == gameInfo.lazyWeScoreStr) {
            weScoreTextView.visibility = View.INVISIBLE
        } else {
            weScoreTextView.visibility = View.VISIBLE
            TextViewHelper.setText(weScoreTextView, gameInfo.lazyWeScoreStr)
        }

        val logImageView = viewHolder.findViewById<ImageView>(R.id.game_logo)
        // When the URL is null or empty the logo is INVISIBLE rather than GONE, so it still takes
        // up its space.
        if (!TextUtils.isEmpty(gameInfo.getGameLogo())) {
            logImageView.visibility = View.VISIBLE
            WGImageLoader.displayImageOnce(gameInfo.getGameLogo(), logImageView)
        } else {
            logImageView.visibility = View.INVISIBLE
        }

        val gameNameTextView = viewHolder.findViewById<TextView>(R.id.game_name)
        TextViewHelper.setText(gameNameTextView, gameInfo.getGameName())

        setPriceInfo(viewHolder, gameInfo.priceInfo)
        setFStrings(viewHolder, gameInfo.fstrings)
        setPlatListIcon(viewHolder)
    }

    private fun setPlatListIcon(viewHolder: BaseViewHolder) {
        val iconImageView = viewHolder.findViewById<ImageView>(R.id.game_sheet_plat_0)
        // saleLog is used here as the icon image, and onClick also passes it to the detail page.
        if (!TextUtils.isEmpty(gameInfo.saleLog)) {
            iconImageView.visibility = View.VISIBLE
            WGImageLoader.displayImage(gameInfo.saleLog, iconImageView)
        } else {
            iconImageView.visibility = View.INVISIBLE
        }
    }

    /**
     * Joins all strings with " / " between them, so ["A", "B", "C"] becomes "A / B / C". A null or
     * empty list removes the view with GONE.
     */
    private fun setFStrings(viewHolder: BaseViewHolder, fstring: ArrayList<String>?) {
        val tipTextView = viewHolder.findViewById<TextView>(R.id.sale)
        if (fstring != null && !fstring.isEmpty()) {
            tipTextView.visibility = View.VISIBLE

            val strBuffer = StringBuffer()
            for (text in fstring) {
                // The separator is added only once the buffer holds text, so a leading empty
                // string adds none: ["", "B"] gives "B".
                if (strBuffer.isNotEmpty()) {
                    strBuffer.append(" / ")
                    strBuffer.append(text)
                } else {
                    strBuffer.append(text)
                }
            }
            val content = strBuffer.toString()
            TextViewHelper.setText(tipTextView, content)
        } else {
            tipTextView.visibility = View.GONE
        }
    }

    private fun setPriceInfo(viewHolder: BaseViewHolder, priceInfo: GameInfo.PriceInfo?) {
        val dividerTextView = viewHolder.findViewById<View>(R.id.seperator)
        val newPriceTextView = viewHolder.findViewById<TextView>(R.id.new_price)
        val oldPriceTextView = viewHolder.findViewById<TextView>(R.id.old_price)
        val areaPriceTextView = viewHolder.findViewById<TextView>(R.id.area_price)

        val discountLearout = viewHolder.findViewById<LinearLayout>(R.id.game_zk_layout)
        val valueTextView = viewHolder.findViewById<TextView>(R.id.game_zk_value)
        val unitTextView = viewHolder.findViewById<TextView>(R.id.game_zk_text)

        val dateTextView = viewHolder.findViewById<TextView>(R.id.sale_endtime)

        // With no price data, all six price views are set to GONE and nothing else in the block is
        // set.
        if (priceInfo == null) {
            TLog.w(TAG, "priceInfo is null")
            dividerTextView.visibility = View.GONE
            dateTextView.visibility = View.GONE
            discountLearout.visibility = View.GONE
            newPriceTextView.visibility = View.GONE
            oldPriceTextView.visibility = View.GONE
            areaPriceTextView.visibility = View.GONE
            return
        }

        // These four are made visible explicitly because the null branch above hides them.
        discountLearout.visibility = View.VISIBLE
        newPriceTextView.visibility = View.VISIBLE
        oldPriceTextView.visibility = View.VISIBLE
        areaPriceTextView.visibility = View.VISIBLE

        // The divider shows only when both sales and deadline are non-empty; if either is missing,
        // it is hidden.
        if (TextUtils.isEmpty(priceInfo.sales) || TextUtils.isEmpty(priceInfo.deadline)) {
            dividerTextView.visibility = View.GONE
        } else {
            dividerTextView.visibility = View.VISIBLE
        }

        // An empty deadline keeps the date's space with INVISIBLE, unlike the GONE used when
        // priceInfo is null.
        if (TextUtils.isEmpty(priceInfo.deadline)) {
            dateTextView.visibility = View.INVISIBLE
        } else {
            dateTextView.visibility = View.VISIBLE
            TextViewHelper.setText(dateTextView, priceInfo.deadline)
        }

        // Assigning flags replaces every paint flag, anti-aliasing included, so the next line must
        // come after this one to turn anti-aliasing back on.
        oldPriceTextView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        oldPriceTextView.paint.isAntiAlias = true
        // The unit is hidden first so that only the third branch below, which sets it VISIBLE,
        // shows it.
        unitTextView.visibility = View.GONE
        // salesTypeId "0" and "1" each get a fixed label, background and price colour. Any other
        // value, null included, falls through to the numeric discount branch.
        if ("0" == priceInfo.salesTypeId) {
            discountLearout.setBackgroundResource(R.drawable.game_zk_bg_mf)
            newPriceTextView.setTextColor(context.resources.getColor(R.color.game_library_discount_label_bg))
            valueTextView.text = "免费"
        } else if ("1" == priceInfo.salesTypeId) {
            discountLearout.setBackgroundResource(R.drawable.game_zk_bg_hm)
            newPriceTextView.setTextColor(context.resources.getColor(R.color.game_library_vip_label_bg))
            valueTextView.text = "会免"
        } else {
            newPriceTextView.setTextColor(context.resources.getColor(R.color.C0))
            discountLearout.setBackgroundResource(R.drawable.game_zk_bg_zk)
            unitTextView.visibility = View.VISIBLE

            try {
                // Turns a percentage discount such as "-30%" into a tenths rating such as 7.0
                var discount = priceInfo.discount.replace("%", "")
                // Another trace: "-75%" gives -75 + 100 = 25, then 25 / 10 = 2.5. A value toInt
                // cannot parse, such as "-30.5", throws, and the catch below shows the raw
                // discount text instead.
                discount = String.format("%.1f", (discount.toInt() + 100) / 10.0f)

                valueTextView.text = discount
            } catch (e: Exception) {
                e.printStackTrace()
                valueTextView.text = priceInfo.discount
            }

        }

        newPriceTextView.text = priceInfo.newPrice
        oldPriceTextView.text = priceInfo.oldPrice

        // An area name such as "HK" is shown as "(HK)"; an empty or null name clears the text.
        if (TextUtils.isEmpty(gameInfo.areaName)) {
            areaPriceTextView.text = ""
        } else {
            areaPriceTextView.text = "(" + gameInfo.areaName + ")"
        }

    }

    override fun onClick() {
        // The sale logo URL is passed along with the game and area ids.
        GameLibraryIntentUtil.goToGameDetailByAreaPlat(context, gameInfo.getGameId(), gameInfo.areaId, gameInfo.saleLog)
        val property = Properties()
        // A null or empty id is reported as "", because Properties rejects null values with a
        // NullPointerException.
        property.setProperty("game_id", if (TextUtils.isEmpty(gameInfo.getGameId())) "" else gameInfo.getGameId())
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        reportService.traceEvent(context, "gamelibrary_discount_game", property)
    }

}
