/*
 * Exposes the Session singleton as SessionServiceProtocol. Each method forwards to Session. Null
 * bonfireId and openId become "", and a null sKey becomes an empty array, so callers never get
 * null from those three.
 */
package com.tencent.wegame.login

import androidx.lifecycle.LiveData
import com.tencent.wegame.login.session.Session
import com.tencent.wegamex.service.common.SessionServiceProtocol

class SessionService : SessionServiceProtocol {
    override fun getSessionState(): LiveData<SessionServiceProtocol.SessionState> {
        return Session.getInstance().getSessionStateLiveData()
    }

    override fun isUserLoggedIn(): Boolean {
        // Logged in means any state other than GUEST_SUCCESS. A LiveData that holds no value yet
        // (null) also counts as logged in.
        return Session.getInstance().getSessionStateLiveData().getValue() != SessionServiceProtocol.SessionState.GUEST_SUCCESS
    }

    override fun bonfireId(): String {
        return Session.getInstance().bonfireId ?: ""
    }

    override fun userAccountType(): Int {
        return Session.getInstance().accountType.code
    }

    override fun userId(): String {
        return Session.getInstance().userId
    }

    override fun userAccount(): String {
        // Always returns an empty string. Session is not consulted.
        return ""
    }

    override fun openId(): String {
       return Session.getInstance().openId ?: ""
    }

    override fun qqSKey(): ByteArray {
        // A missing sKey yields a zero-length array.
        return Session.getInstance().getSKey() ?: ByteArray(0)
    }

    override fun thirdToken(): String {
        return Session.getInstance().thirdToken
    }
    override fun notifyTicketSuccess() {
        Session.getInstance().notifyTicketSuccess()
    }
    override fun queryConfigInfo() {
        Session.getInstance().queryConfigInfo()
    }

    override fun getProtocolColor(): String {
        return Session.getInstance().color
    }
}
