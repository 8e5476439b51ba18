/*
 * Sends camp-page analytics events: each function looks up ReportServiceProtocol through
 * WGServiceManager, puts its arguments as string values into a Properties object and passes it to
 * traceEvent with an event name.
 */
package com.tencent.wegame.story.campsite

import android.content.Context

import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

object ReportUtils {
    const val CAMP_SWITCH_GAME = "camp_switch_game"
    fun reportEvent_switchGame(context: Context, gameId: Long) {
        val service = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val bundle = Properties()
        // Properties holds only strings, so the numeric ids and the tab type are converted with
        // toString before being set.
        bundle.setProperty("game_id", gameId.toString())
        service.traceEvent(context, "camp_switch_game", bundle)
    }

    const val CAMP_SWITCH_GAME_TAB = "camp_switch_game_tab"
    fun reportEvent_switchGameTab(context: Context, gameId: Long, tabId: String, tabType: Int) {
        val service = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val bundle = Properties()
        bundle.setProperty("game_id", gameId.toString())
        bundle.setProperty("tab_id", tabId)
        bundle.setProperty("tab_type", tabType.toString())
        service.traceEvent(context, "camp_switch_game_tab", bundle)
    }

    const val CAMP_CLICK_EDIT_ICON = "camp_click_edit_icon"
    fun reportEvent_clickEditIcon(context: Context) {
        val service = WGServiceManager.findService(ReportServiceProtocol::class.java)
        // Sends the event with an empty Properties object and uses the constant rather than a
        // literal name.
        service.traceEvent(context, CAMP_CLICK_EDIT_ICON, Properties())
    }
}
