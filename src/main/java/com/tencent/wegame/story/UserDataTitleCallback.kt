/*
 * Receives a user lookup result and writes a title built from the user's name and a suffix into a
 * TextView on the UI thread. onSuccess casts the result to a user and delegates to
 * onUserLoadedTitle. A null user leaves the title unchanged, and failures are ignored.
 */
package com.tencent.wegame.story

import android.widget.TextView

import com.tencent.wegame.common.thread.MainLooper
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.business.UserServiceProtocol

class UserDataTitleCallback(private val titleView: TextView, private val suffix: String) : WGServiceCallback<Any> {

    override fun onSuccess(code: Int, result: Any?) {
        // Expects the result to be a user or null; a result of any other type makes this cast
        // throw.
        onUserLoadedTitle(code, result as UserServiceProtocol.User?)
    }

    fun onUserLoadedTitle(resultCode: Int, user: UserServiceProtocol.User?) {
        if (user?.faceUrl() != null) {
        }
        MainLooper.runOnUiThread(object : Runnable {
            override fun run() {
                // This return leaves only run, not the outer method, so a null user keeps the
                // title's previous text.
                val loadedUser = user ?: return
                // For example, name "A" with suffix "本周" gives "A的本周结算".
                titleView.text = String.format("%s的%s结算", loadedUser.name(), suffix)
            }
        })
    }

    override fun onFail(errorMsg: String) {}
}
