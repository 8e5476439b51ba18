/*
 * Event carried through WGEventCenter from tellPhoneBindResult to a waiting
 * PhoneBindResultListener.
 */
package com.tencent.wegame.phonebind

data class PhoneBindResult(val errorCode: Int,
                           val phoneNumber: String,
                           val oldPhoneNumber: String,
                           val context: String)
