/*
 * Declares the analytics reporting service: action and user-action reports, page tracing through
 * begin and end calls, and event tracing. Each event can carry either a Properties object or plain
 * string parameters, and timed events use start and end calls.
 */
package com.tencent.wegamex.service.business

import android.content.Context
import com.tencent.wegamex.service.WGServiceProtocol
import java.util.Properties

/**
 * With two traceEvent overloads, passing a Properties selects the first, and bare strings bind to
 * the vararg form.
 */
interface ReportServiceProtocol:WGServiceProtocol {
    // 敏捷报表初始化
   fun set()
    // 获取Qimei
    fun getQimei() : String
    // 上传敏捷用户日志
    fun uploadUserLogInfo(context: Context, eventId: String, reserved1:Long, reserved2:String, reserved3:String)

    // 上报custom属性
    fun getCustomProperty(key:String, defaultValue:String) : String

    //动作上报
    fun actionReport(action : String,category : String, label : String, value: String)
    //页面上报
    fun tracePageBegin(context: Context, pageName : String)

    /**
     * Takes the same Context and page name arguments as tracePageBegin.
     */
    fun tracePageEnd(context: Context, pageName : String)

    // 带属性的动作埋点
    fun traceEvent(context: Context, eventId: String, properties: Properties)

    // 不带属性的动作埋点
    fun traceEvent(context: Context, eventId: String, vararg parameters: String)

    //开始带属性的动作上报
    fun traceEventStart(context: Context, eventId : String, properties : Properties)

    //结束带属性的上报
    fun traceEventEnd(context: Context, eventId : String, properties : Properties)


    /**
     * 用户操作上报
     */
    fun userActionReport(action: String, category: String, label:String)

}
