/*
 * Holds the app-wide login session as one lazily built instance, with its state in a LiveData and
 * its identity fields read live from the WGLogin license. The notify and logout methods change the
 * state and post "login_status_changed". An observer attached at construction loads or clears the
 * protocol caches and, after a ticket, fetches the short id into bonfireId.
 */
package com.tencent.wegame.login.session

import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.common.protocol.CacheProtocolHelper
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.login.protocol.GetConfigInfoProtocol
import com.tencent.wegame.login.protocol.GetUserInfoProtocol
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralServiceProtocol
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.common.CacheServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.datastruct.SsoAuthType

class Session private constructor() {

    val TAG = "Session"

    val sessionState = SessionStateLiveData()

    var color: String = ""

    /**
     * The backing field is never read: each access asks WGLogin for the license and falls back to
     * TOURIST when it is missing or invalid.
     */
    var accountType: SsoAuthType = SsoAuthType.TOURIST
        private set
        get() {
            val license = WGLogin.getWGLicense()
            if (license != null && license.isValid) {
                return license.authType
            }
            return SsoAuthType.TOURIST
        }
    var userId: String = ""
        private set
        get() {
            val license = WGLogin.getWGLicense()
            if (license != null && license.isValid) {
                return license.userId
            }
            return ""
        }
    /**
     * Declared nullable, but without a valid license the getter returns an empty string, not null.
     */
    var openId: String? = null
        private set
        get() {
            val license = WGLogin.getWGLicense()
            if (license != null && license.isValid) {
                return license.openId
            }
            return ""
        }
    /**
     * Unlike the other identity getters, this checks only that a license exists, not that it is
     * valid, so an invalid license still yields its token.
     */
    var thirdToken: String = ""
        private set
        get() {
            val license = WGLogin.getWGLicense()
            if (license != null) {
                return license.thirdToken
            }
            return ""
        }
    var bonfireId: String? = null

    private var sKey: ByteArray? = null
    private var mPSKeyMap: Map<String, ByteArray>? = null
    private var queryConfigInfoStatus = false

    init {
        // The state is set before the observer is attached, so observeForever delivers
        // GUEST_SUCCESS to it at once and the cache is cleared on construction.
        sessionState.setSessionState(SessionServiceProtocol.SessionState.GUEST_SUCCESS)
        sessionState.observeForever{
            when(it){
                // setValue dispatches synchronously to this always-active observer, so these run
                // inside notifyTicketSuccess before its event posts.
                SessionServiceProtocol.SessionState.TICKET_SUCCESS -> {
                    CacheProtocolHelper.tryloadAfterGetTicket()
                    queryBonfireId()
                }
                SessionServiceProtocol.SessionState.GUEST_SUCCESS -> {
                    CacheProtocolHelper.clear()
                }
                else -> {}
            }
        }
    }

    fun getSessionStateLiveData(): LiveData<SessionServiceProtocol.SessionState> {
        return sessionState
    }

    fun getSKey(): ByteArray? {
        return sKey
    }

    fun onQQAuth(skey: ByteArray?, psKeys: Map<String, ByteArray>){
        sKey = skey
        mPSKeyMap = psKeys
    }

    fun notifyLoginSuccess() {
        sessionState.setSessionState(SessionServiceProtocol.SessionState.LOGIN_SUCCESS)
        WGEventCenter.getDefault().post("login_status_changed")
    }

    /**
     * Order matters: the state change first runs the cache load and short-id request, then event
     * listeners see TICKET_SUCCESS, then a check-in task is reported for userId.
     */
    fun notifyTicketSuccess(){
        sessionState.setSessionState(SessionServiceProtocol.SessionState.TICKET_SUCCESS)
        WGEventCenter.getDefault().post("login_status_changed")
        val integralService = WGServiceManager.findService(IntegralServiceProtocol::class.java) as IntegralServiceProtocol
        integralService.doIntegralWork("今日传火打卡完成",userId, IntegralWorkID.CHECK_IN)
    }

    fun onLogout() {
        clear()
    }

    private fun clear() {
        // Posting only on a real change means repeated logouts as a guest send no extra event;
        // bonfireId is cleared either way.
        if (sessionState.value != SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
            sessionState.setSessionState(SessionServiceProtocol.SessionState.GUEST_SUCCESS)
            WGEventCenter.getDefault().post("login_status_changed")
        }
        bonfireId = null
    }

    private fun queryBonfireId() {
        if (TextUtils.isEmpty(userId)) {
            TLog.w(TAG, "queryShortId userId is empty")
            return
        }

        GetUserInfoProtocol().postReq(GetUserInfoProtocol.Param(ArrayList<String>().apply { add(userId) }), object : ProtocolCallback<GetUserInfoProtocol.GetUserInfoResult> {
            override fun onSuccess(result: GetUserInfoProtocol.GetUserInfoResult?) {
                // An empty or missing list keeps the previous bonfireId; otherwise only the first
                // user's shortId is taken.
                if (ObjectUtils.isEmpty(result?.userList)) {
                    return
                }
                bonfireId = result?.userList?.get(0)?.shortId
            }

            override fun onFail(errorCode: Int, errMsg: String?) {
                TLog.e("", "errorCode:$errorCode, errMsg:$errMsg")
            }
        })
    }

    fun queryConfigInfo() {
        // Blocks overlapping requests; both callbacks reset the flag so later calls can query
        // again.
        if (queryConfigInfoStatus) {
            return
        }
        queryConfigInfoStatus = true

        if (TextUtils.isEmpty(color)) {
            val cacheService = WGServiceManager.findService(CacheServiceProtocol::class.java)
            val stringColor: String? = cacheService?.get("session_cfg_color", String::class.java)
            if (!TextUtils.isEmpty(stringColor)) {
                color = stringColor!!
            }

            TLog.d(TAG, "this.color:$color")
        }

        GetConfigInfoProtocol().postReq(GetConfigInfoProtocol.Param(), object : ProtocolCallback<GetConfigInfoProtocol.GetConfigInfoResult> {

            override fun onFail(errorCode: Int, errMsg: String?) {
                TLog.e(TAG, "errorCode:$errorCode, errMsg:$errMsg")
                queryConfigInfoStatus = false
            }

            override fun onSuccess(result: GetConfigInfoProtocol.GetConfigInfoResult?) {
                queryConfigInfoStatus = false
                // drop the first and the last three characters of the configured value
                var newColor: String = result?.cfg?.color ?: ""
                // Removes the first three characters, then the last three if more than three
                // remain: "abcdefghi" gives "defghi" then "def", "abcde" gives "de", and three or
                // fewer stay whole.
                if (newColor.length > 3)
                    newColor = newColor.substring(3)

                if (newColor.length > 3)
                    newColor = newColor.substring(0, newColor.length - 3)

                color = newColor
                val cacheService = WGServiceManager.findService(CacheServiceProtocol::class.java)
                cacheService?.put("session_cfg_color", color)
            }
        })
    }

    companion object {
        /**
         * HOLDER is built on first access, and init sets a LiveData value, so the first
         * getInstance call must be on the main thread.
         */
        fun getInstance() = SessionHolder.HOLDER
    }

    private object SessionHolder {
        var HOLDER = Session()
    }

}
