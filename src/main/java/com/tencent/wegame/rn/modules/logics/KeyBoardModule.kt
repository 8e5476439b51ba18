package com.tencent.wegame.rn.modules.logics

import com.blankj.utilcode.util.KeyboardUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class KeyBoardModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "KeyBoardModule"
    }

    @ReactMethod
    fun showKeyBoard() {
        // Does nothing without a current activity; otherwise waits 200 ms on the calling thread
        // before requesting the soft keyboard.
        if(currentActivity != null){
            Thread.sleep(200)
            KeyboardUtils.showSoftInput(currentActivity!!)
        }
    }
}
