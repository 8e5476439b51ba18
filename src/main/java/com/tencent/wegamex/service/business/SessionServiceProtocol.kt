/*
 * Exposes the current session: its state as observable LiveData, plus getters for user identity
 * and credentials, where openId and qqSKey may be null.
 */
package com.tencent.wegamex.service.business

import android.arch.lifecycle.LiveData
import com.tencent.wegamex.service.WGServiceProtocol

interface SessionServiceProtocol : WGServiceProtocol {

    /**
     * The enum has only success states; nothing here represents a logged-out session.
     */
    enum class SessionState {
        GUEST_SUCCESS,
        LOGIN_SUCCESS,
        TICKET_SUCCESS
    }

    fun getSessionState(): LiveData<SessionState>

    fun userId(): String

    fun userAccount(): String

    fun userAccountType(): Int

    fun bonfireId(): String

    fun openId(): String?

    fun qqSKey(): ByteArray?

    fun isUserLoggedIn(): Boolean

}
