/*
 * Sends debug and warning logs to the logger set in AutoPlayConfig.autoPlayLog when one is
 * present, and to Android's Log otherwise.
 */
package com.tencent.wegame.autoplay.util

import android.util.Log

import com.tencent.wegame.autoplay.AutoPlayConfig

object AutoPlayLog {

    /**
     * A host implements this and assigns it to AutoPlayConfig.autoPlayLog to receive the log
     * output instead of Android's Log.
     */
    interface IAutoPlayLog {
        fun d(tag: String, msg: String)
        fun w(tag: String, msg: String)
    }

    fun d(tag: String, msg: String) {
        if (AutoPlayConfig.autoPlayLog != null) {
            AutoPlayConfig.autoPlayLog!!.d(tag, msg)
        } else {
            Log.d(tag, msg)
        }
    }

    fun w(tag: String, msg: String) {
        if (AutoPlayConfig.autoPlayLog != null) {
            AutoPlayConfig.autoPlayLog!!.w(tag, msg)
        } else {
            Log.w(tag, msg)
        }
    }
}
