package com.tencent.wegamex.service.business

import android.app.Activity
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * The phone number bound to the account: read, refreshed from the server, bound on demand.
 */
interface PhoneBindServiceProtocol : WGServiceProtocol {
    /** The bound phone number, or null when none is known. */
    fun getPhoneBindResult(activity: Activity): String?

    fun loadPhoneBindFromServer(activity: Activity, pageKey: String, nextStep: Runnable)

    /** Runs nextStep at once when a phone is bound, else opens the bind page first. */
    fun launchPhoneBindIfNecessary(activity: Activity, pageKey: String, nextStep: Runnable)

    fun tellPhoneBindResult(errorCode: Int, phoneNumber: String, oldPhoneNumber: String, context: String)
}
