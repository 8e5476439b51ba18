/*
 * Wraps a callback as a WGEventCenter subscriber for PhoneBindResult. It unregisters itself before
 * calling the callback, so one registration serves one result.
 */
package com.tencent.wegame.phonebind

import com.tencent.wegame.common.eventbus.WGEventCenter

import org.greenrobot.eventbus.Subscribe

class PhoneBindResultListener(val callback: (errorCode: Int, phoneNumber: String, oldPhoneNumber: String, context: String) -> Unit) {

    @Subscribe
    fun onPhoneBindResult(result: PhoneBindResult) {
        WGEventCenter.getDefault().unregister(this)
        callback(result.errorCode, result.phoneNumber, result.oldPhoneNumber, result.context)
    }
}
