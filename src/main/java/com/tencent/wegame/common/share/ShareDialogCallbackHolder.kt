/*
 * Keeps a per-instance map of string keys to ActionCallback objects, handed out unwrapped by its
 * getter.
 */
package com.tencent.wegame.common.share

import java.util.HashMap

class ShareDialogCallbackHolder {
    private val mShareCallbackMap: HashMap<String, ActionCallback<Any>> = HashMap()

    fun getMShareCallbackMap(): HashMap<String, ActionCallback<Any>> {
        return mShareCallbackMap
    }

}
