package com.tencent.wegamex.service.business

import com.tencent.wegamex.service.WGServiceProtocol

/**
 * Sign-out of the current account.
 */
interface LoginServiceProtocol : WGServiceProtocol {
    fun logout()
}
