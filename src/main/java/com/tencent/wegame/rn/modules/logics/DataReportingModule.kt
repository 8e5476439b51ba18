/*
 * Bridges JavaScript analytics calls to the report service. Event start, event end and single
 * events carry a parameter map, while page start and page end carry only a page name. Each call
 * looks the service up afresh and passes the application from Utils.getApp(). Parameter maps are
 * turned into Properties by the companion helper before reporting, so an absent map and a map
 * holding only nulls both arrive as empty Properties.
 */
package com.tencent.wegame.rn.modules.logics

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.HashMap
import java.util.Properties

class DataReportingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun traceEventStart(eventId: String, params: ReadableMap?) {
        val reporter = findService()
        reporter.traceEventStart(Utils.getApp(), eventId, convertReadableMapToProperties(params))
    }

    @ReactMethod
    fun traceEventEnd(eventId: String, params: ReadableMap?) {
        val reporter = findService()
        reporter.traceEventEnd(Utils.getApp(), eventId, convertReadableMapToProperties(params))
    }

    @ReactMethod
    fun tracePageStart(pageName: String) {
        val reporter = findService()
        reporter.tracePageBegin(Utils.getApp(), pageName)
    }

    @ReactMethod
    fun tracePageEnd(pageName: String) {
        val reporter = findService()
        reporter.tracePageEnd(Utils.getApp(), pageName)
    }

    @ReactMethod
    fun traceEvent(eventId: String, params: ReadableMap?) {
        val reporter = findService()
        reporter.traceEvent(Utils.getApp(), eventId, convertReadableMapToProperties(params))
    }

    /**
     * Looks the service up on every call rather than keeping a reference in the module.
     */
    private fun findService(): ReportServiceProtocol {
        return WGServiceManager.findService(ReportServiceProtocol::class.java)
    }

    override fun getName(): String {
        return "DataReportingModule"
    }

    companion object {

        /**
         * 将 ReadableMap 转换为 Properties
         * @param readableMap JS侧的 ReadableMap
         * @return Properties
         */
        fun convertReadableMapToProperties(readableMap: ReadableMap?): Properties {
            val properties = Properties()
            // A null map from JS yields an empty Properties rather than null, so every caller can
            // hand the result straight to the reporter.
            if (readableMap == null) {
                return properties
            }
            val map: HashMap<String, Any?> = readableMap.toHashMap()
            for ((key, value) in map) {
                // Properties extends Hashtable, which rejects null values, so null entries are
                // dropped; for example {a: "x", b: null} gives the single property a=x. Non-null
                // values are stored as the objects toHashMap returned, not converted to strings.
                value?.apply {
                    properties[key] = value
                }
            }
            return properties
        }

    }

}
