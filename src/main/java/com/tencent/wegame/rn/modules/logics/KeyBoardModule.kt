package com.tencent.wegame.rn.modules.logics

import android.os.Handler
import android.os.Looper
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
        // Does nothing without a current activity; otherwise requests the soft keyboard
        // on the UI thread after 200 ms.
        if(currentActivity != null){
            Handler(Looper.getMainLooper()).postDelayed({
                currentActivity?.let { KeyboardUtils.showSoftInput(it) }
            }, 200)
        }
    }
}
