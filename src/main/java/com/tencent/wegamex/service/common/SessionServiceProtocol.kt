/*
 * Declares access to the current user's session: identifiers, account type, tokens and the QQ key,
 * plus a LiveData that observers can watch for guest, login and ticket success states.
 */
package com.tencent.wegamex.service.common

import androidx.lifecycle.LiveData
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * 当前用户的登录信息
 */
interface SessionServiceProtocol : WGServiceProtocol {

    enum class SessionState {
        GUEST_SUCCESS,
        LOGIN_SUCCESS,
        TICKET_SUCCESS
    }

    /**
     * The key is returned as raw bytes, not as a string.
     */
    fun qqSKey() : ByteArray

    fun getSessionState() : LiveData<SessionState>

    /**
     * 用户是否处在登录的状态
     */
    fun isUserLoggedIn() : Boolean

    fun userId() : String

    fun userAccount() : String

    fun userAccountType() : Int

    fun getProtocolColor() : String

    fun thirdToken() : String

    fun bonfireId() : String

    fun notifyTicketSuccess()

    fun openId() : String

    fun queryConfigInfo()
}
