/*
 * Forwards log calls from JavaScript to TLog, with one bridge method per level; each passes the
 * caller's tag and a possibly null message on unchanged.
 */
package com.tencent.wegame.rn.modules.logics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.common.log.TLog

class LogModule(reactContext:ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName():String{
        return "LogModule"
    }

    /**
     * The tag comes entirely from the JS caller, and the module name is not added to it.
     */
    @ReactMethod
    fun v(tag:String,msg:String?){
        TLog.v(tag,msg)
    }

    @ReactMethod
    fun d(tag:String,msg:String?){
        TLog.d(tag,msg)
    }

    @ReactMethod
    fun i(tag:String,msg:String?){
        TLog.i(tag,msg)
    }

    @ReactMethod
    fun w(tag:String,msg:String?){
        TLog.w(tag,msg)
    }

    @ReactMethod
    fun e(tag:String,msg:String?){
        TLog.e(tag,msg)
    }
}
