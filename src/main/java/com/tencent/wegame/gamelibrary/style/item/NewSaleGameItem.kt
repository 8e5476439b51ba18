/*
 * Binds one upcoming-release game row: logo, name, release text, language text, tags, up to five
 * platform icons and an optional month header. Tapping the row opens the game detail page and
 * sends a report event. The subscribe button is wired by updateAddEventInfo and adds a calendar
 * reminder, either directly or through addEvent. Both paths change the same GameInfo
 * (isSubscribed, remindNum) and then call updateAddEventInfo again on the same holder, so the row
 * redraws from that object.
 */
package com.tencent.wegame.gamelibrary.style.item

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.common.log.TLog
import com.tencent.dslist.adapterview.HorizontalLabelLayout
import com.tencent.lego.adapter.core.BaseItem
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.common.protocol.ProtocolResult
import com.tencent.wegame.common.utils.EventCalendarHelper
import com.tencent.wegame.framework.app.permission.PermissionUtils
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.TextViewHelper
import com.tencent.wegame.gamelibrary.bean.GameInfo
import com.tencent.wegame.gamelibrary.protocol.SetNewGameRemindProtocol
import com.tencent.wegame.gamelibrary.util.GameLibraryIntentUtil
import com.tencent.wegame.gamelibrary.util.TagListViewUtil
import com.tencent.wegamex.components.gameimage.GameImgView
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.Properties

class NewSaleGameItem(context: Context, val gameInfo: GameInfo, var type: String) : BaseItem(context) {

    internal val TAG = "NewSaleGameItem"

    override fun getLayoutId(): Int {
        return R.layout.newsale_game_item
    }

    /**
     * Fills every view on each bind, and shows or hides each optional part both ways, so a
     * recycled holder keeps nothing from an earlier game.
     */
    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        val game_imglayout = viewHolder.findViewById<View>(R.id.game_imglayout) as GameImgView
        game_imglayout.updateView(gameInfo.isMobileGame(), gameInfo.getGameLogo())

        // The upper timeline segment is hidden only on the first row, so the timeline starts at
        // the first game.
        if (position == 0) {
            viewHolder.findViewById<View>(R.id.timeline1).visibility = View.INVISIBLE
        } else {
            viewHolder.findViewById<View>(R.id.timeline1).visibility = View.VISIBLE
        }

        val gameNameView = viewHolder.findViewById<View>(R.id.game_name)
        TextViewHelper.setText(gameNameView as TextView, gameInfo.getGameName())

        val saleTimeView = viewHolder.findViewById<View>(R.id.sale_date) as TextView
        // TextUtils.isEmpty is true for both null and "", so the later !! runs only when the text
        // is present.
        if (TextUtils.isEmpty(gameInfo.getGameWord())) {
            saleTimeView.visibility = View.GONE
        } else {
            saleTimeView.visibility = View.VISIBLE
            val gameWord = gameInfo.getGameWord()!!
            TextViewHelper.setText(saleTimeView, gameWord)
        }


        val supChineseView = viewHolder.findViewById<View>(R.id.language) as TextView
        supChineseView.text = gameInfo.supChinese

        val list = viewHolder.findViewById<View>(R.id.tags)
        updateAddEventInfo(viewHolder)
        TagListViewUtil.appendTagsInMax(context, list as HorizontalLabelLayout, R.layout.game_tag2, gameInfo.getTop3TagsList())
        setTimeLineState(viewHolder)
        setPlatListIcon(viewHolder)
    }

    /**
     * Fills five fixed icon slots in order. For example, with two icons in platIconList, slots 0
     * and 1 load and show them and slots 2 to 4 become INVISIBLE. Any icons after the fifth are
     * not shown.
     */
    private fun setPlatListIcon(viewHolder: BaseViewHolder) {
        val imgViews = arrayOf(
                viewHolder.findViewById<View>(R.id.game_sheet_plat_0) as ImageView,
                viewHolder.findViewById<View>(R.id.game_sheet_plat_1) as ImageView,
                viewHolder.findViewById<View>(R.id.game_sheet_plat_2) as ImageView,
                viewHolder.findViewById<View>(R.id.game_sheet_plat_3) as ImageView,
                viewHolder.findViewById<View>(R.id.game_sheet_plat_4) as ImageView)
        var i = 0
        for (imgView in imgViews) {
            if (gameInfo.platIconList.size > i) {
                WGImageLoader.displayImage(gameInfo.platIconList[i], imgViews[i])
                imgViews[i].visibility = View.VISIBLE
            } else {
                imgViews[i].visibility = View.INVISIBLE
            }
            i += 1
        }
    }

    /**
     * A sale time of zero or less hides the whole subscribe area. Otherwise the area shows the
     * subscribed state and the remind count, and gets a new click listener. It is called on bind
     * and again after a subscription succeeds, so the row picks up the changed GameInfo.
     */
    internal fun updateAddEventInfo(viewHolder: BaseViewHolder) {

        if (gameInfo.getSaleTime() <= 0) {
            viewHolder.findViewById<View>(R.id.subscribe_layout).visibility = View.GONE
        } else {
            viewHolder.findViewById<View>(R.id.subscribe_layout).visibility = View.VISIBLE
            viewHolder.findViewById<View>(R.id.is_subscribe).isSelected = gameInfo.isSubscribed // 订阅
            val nums = viewHolder.findViewById<View>(R.id.subscribe_nums) as TextView
            nums.text = gameInfo.getRemindNumString()
            // Holds the item for use inside the listener lambda, where item.gameInfo and
            // item.context refer to this row's data.
            val item = this@NewSaleGameItem
            viewHolder.findViewById<View>(R.id.subscribe_layout).setOnClickListener(
                    View.OnClickListener {
                        val pro = Properties()
                        // The report records the subscription state from before this tap.
                        pro.setProperty("is_subscribed", item.gameInfo.isSubscribed.toString())
                        val reportService: ReportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
                        reportService.traceEvent(context, "gamelibrary_subscribe_new_game_publishment", pro)
                        // A tap when already subscribed only shows the success toast.
                        if (!item.gameInfo.isSubscribed) {
                            if (item.context is Activity) {
                                // The calendar is searched first only when the context is an
                                // Activity and READ_CALENDAR is granted. If not, the code falls
                                // through to addEvent, which adds the event without checking for a
                                // copy.
                                if (PermissionUtils.isPermissionGranted((context as Activity), Manifest.permission.READ_CALENDAR)) {
                                    EventCalendarHelper.hasEvent(item.context, item.gameInfo.getCalendarTitle(), item.gameInfo.getCalendarBeginTime(), item.gameInfo.getCalendarEndTime()) { has: Boolean ->
                                        if (has) {
                                            ToastUtils.showToast("已成功添加提醒")
                                            item.gameInfo.isSubscribed = true
                                            if ("list".equals(item.type)) {
                                                WGEventCenter.getDefault().post("update_newsale_subscribed", item.gameInfo.getGameId())
                                            }

                                            updateAddEventInfo(viewHolder)
                                        } else {
                                            addEvent(viewHolder)
                                        }
                                    }
                                    // Stops here so that addEvent runs only from the hasEvent
                                    // callback and not a second time below.
                                    return@OnClickListener
                                }
                            }
                            addEvent(viewHolder)
                        } else {
                            ToastUtils.showToast("已成功添加提醒")
                        }
                    }
            )
        }
    }

    /**
     * Inserts the calendar event with the game's title, times, reminder time and description.
     * Every later step runs in the callback and only if the insert succeeded.
     */
    internal fun addEvent(viewHolder: BaseViewHolder) {
        // A non-Activity context only logs a warning, and the GameInfo is left unchanged.
        if (context !is Activity) {
            TLog.w(TAG, "click  subscribe_layout failed, context is not Activity")
        } else {
            EventCalendarHelper.addEvent(context, gameInfo.getCalendarTitle(), gameInfo.getCalendarBeginTime(), gameInfo.getCalendarEndTime(), gameInfo.getCalendarRemindTime(), gameInfo.getCalendarDescription()) { success: Boolean ->
                if (success) {
                    ToastUtils.showToast("已成功添加提醒")
                }
                if (success) {
                    // The local count goes up by one before the redraw, so the number shown
                    // changes at once without waiting for the server.
                    gameInfo.remindNum = gameInfo.remindNum + 1
                    gameInfo.isSubscribed = true
                    // The update event is posted only when type is exactly "list". It carries the
                    // game id so that other places can update their own copies.
                    if ("list".equals(type)) {
                        WGEventCenter.getDefault().post("update_newsale_subscribed", gameInfo.getGameId())
                    }
                    updateAddEventInfo(viewHolder)

                    // Tells the server about the new reminder. Integer.parseInt throws on an id
                    // that is not a number, and the catch below logs that instead of crashing the
                    // click. The result of the request does not affect the row.
                    if (gameInfo.getGameId() != null) {
                        try {
                            val protocol = SetNewGameRemindProtocol()
                            protocol.postReq(Integer.parseInt(gameInfo.getGameId()!!), object : ProtocolCallback<ProtocolResult> {
                                override fun onSuccess(result: ProtocolResult) {
                                    // 不用管它
                                }

                                override fun onFail(errorCode: Int, errMsg: String?) {
                                    TLog.e(TAG, "onFail errorCode:" + errorCode + ", errMsg:" + errMsg)
                                }
                            })
                        } catch (e: Throwable) {
                            TLog.printStackTrace(e)
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows the month header with its month and games text only when needShowSaleMonth is set.
     * Otherwise it is set to GONE, so a recycled row never keeps an old header.
     */
    private fun setTimeLineState(viewHolder: BaseViewHolder) {
        if (!gameInfo.needShowSaleMonth) {
            viewHolder.findViewById<View>(R.id.sale_month_layout).visibility = View.GONE
            return
        }
        viewHolder.findViewById<View>(R.id.sale_month_layout).visibility = View.VISIBLE
        (viewHolder.findViewById<View>(R.id.sale_month) as TextView).text = gameInfo.salesMonth
        (viewHolder.findViewById<View>(R.id.sale_month_games) as TextView).text = gameInfo.salesMonthGames
    }

    /**
     * Opens the detail page using the game id, area and sale log, then reports the click. A null
     * or empty id is sent as "".
     */
    override fun onClick() {
        GameLibraryIntentUtil.goToGameDetailByAreaPlat(context,
                gameInfo.getGameId(), gameInfo.areaId, gameInfo.saleLog)
        val pro = Properties()
        pro.setProperty("game_id", if (TextUtils.isEmpty(gameInfo.getGameId())) "" else gameInfo.getGameId())
        pro.setProperty("type", type)
        val reportService: ReportServiceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
        reportService.traceEvent(context, "gamelibrary_newsale_game", pro)
    }

    /**
     * Two items are equal when their GameInfo objects are equal. type and context are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NewSaleGameItem

        if (gameInfo != other.gameInfo) return false

        return true
    }

    /**
     * The hash uses only gameInfo, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return gameInfo.hashCode()
    }
}
