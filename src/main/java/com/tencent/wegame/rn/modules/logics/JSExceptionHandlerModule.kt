/*
 * Lets JavaScript report a caught exception to native code: the work is handed to the main thread,
 * where one trace event is sent through the report service and the error map is written to the
 * error log under this module's name.
 */
package com.tencent.wegame.rn.modules.logics

import com.blankj.utilcode.util.Utils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class JSExceptionHandlerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName():String{
        return "JSExceptionHandlerModule"
    }

    @ReactMethod
    fun onJSExceptionCaught(error:ReadableMap?, isFatal:Boolean){
        // Both the trace and the log run later on the main thread, so the bridge call returns
        // before either has happened.
        AppExecutors.getInstance().mainThread().execute(
                Runnable {

                    val serviceProtocol = WGServiceManager.findService(ReportServiceProtocol::class.java)
                    // The event is sent with an empty Properties set, so nothing from the error
                    // map goes into the report.
                    serviceProtocol.traceEvent(Utils.getApp(), "java_script_exception_caught", Properties())

                    // When JS passes no error map, the message handed to the logger is null.
                    TLog.e(name, error?.toString())

                })
    }
}
