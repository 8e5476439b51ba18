/*
 * Exposes LiveData's value setter as setSessionState; like setValue, it must run on the main
 * thread.
 */
package com.tencent.wegame.login.session

import androidx.lifecycle.LiveData
import com.tencent.wegamex.service.common.SessionServiceProtocol

class SessionStateLiveData : LiveData<SessionServiceProtocol.SessionState>(){

    fun setSessionState(sessionState: SessionServiceProtocol.SessionState) {
        value = sessionState
    }
}
