/*
 * Declares a reporting service for user-action and action reports, page tracing, one-shot and
 * timed events, and uploading a user's log directory. Page tracing and timed events each take a
 * begin call and an end call keyed by the same page name or event id.
 */
package com.tencent.wegamex.service.common

import android.content.Context
import com.tencent.wegamex.service.WGServiceProtocol
import java.util.Properties

interface ReportServiceProtocol : WGServiceProtocol {

    fun set()

    fun userActionReport(userId : String, subaction : String, kv : String)

    fun actionReport(userId : String, action : String, subaction : String, kv : String)

    fun uploadUserLogInfo(context : Context, userId : String, gameID : Long ,  logSaveDir : String, descInfo : String)

    fun tracePageBegin(context : Context, pageName: String)

    fun tracePageEnd(context : Context, pageName : String)

    /**
     * 该接口只支持上报到MTA
     */
    fun traceEvent(context: Context, eventId: String, properties: Properties)

    /**
     * 该接口只支持上报到MTA
     */
    fun traceEvent(context: Context, eventId: String, vararg args: String)

    fun traceEventStart(context : Context, eventId: String, prop: Properties)

    fun traceEventEnd(context : Context ,eventId: String, prop: Properties)

    /**
     * The result is nullable, so callers must handle a missing value.
     */
    fun getQimei():String?

    /**
     * 获得用户自定义kv，如显示MTA权限或者是否使用DB库
     */
    fun getCustomProperty(key: String, defVal: String): String?

}
