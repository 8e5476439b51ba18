/*
 * Opens the WGAccess SDK with the login license and sets up two app-wide listeners. One turns SDK
 * push messages into an event-bus event, and the other shows the kick-off dialog when a broadcast
 * arrives. Both are single instances held by the companion object, and init unregisters each one
 * before registering it, so repeated calls do not add duplicates.
 */
package com.tencent.wegame.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.wgaccess.MessageReceiver
import com.tencent.wglogin.wgaccess.WGAccessInstance

class WGAccessInitHelper {
    companion object {
        private val TAG = "WGAccessInitHelper"

        fun init(ctx: Context) {
            // 打开SDK，调用SDK任何功能之前需要打开SDK
            val wgLicense = WGLogin.getWGLicense()
            // Without a valid license the SDK stays closed and no push receiver is added, but the
            // kick-off listener below is still registered.
            if (wgLicense != null && wgLicense.isValid()) {
                try {
                    WGAccessInstance.getInstance().open(wgLicense)
                    WGAccessInstance.getInstance().unregisterMessageReceiver(mMessageReceiver)
                    WGAccessInstance.getInstance().registerMessageReceiver(mMessageReceiver)
                } catch (throwable: Throwable) {
                }
            }

            // 监听SDK踢人下线事件
            val filter = IntentFilter("WGAccessInstance_Kick_Off")
            // On the first call nothing is registered yet, so this throws
            // IllegalArgumentException, which is ignored.
            try {
                ctx.applicationContext.unregisterReceiver(mKickOffReceiver)
            } catch (e: IllegalArgumentException) {
            }
            ctx.applicationContext.registerReceiver(mKickOffReceiver, filter)
        }

        private val mMessageReceiver =
            object : MessageReceiver(intArrayOf(1308)) {// 监听SDK透传消息
                override fun onReceivePushMessage(cmd: Int, subCmd: Int, data: ByteArray) {
                    // 这里做透传消息处理
                    TLog.v("devuser", "cmd = $cmd , subCmd = $subCmd , data length = ${data.size}")
                    // Only the event name is posted; cmd, subCmd and the payload are logged but
                    // not passed on to listeners.
                    WGEventCenter.getDefault().post("receive_message_broadcast")
                }
            }

        private val mKickOffReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                KickOffDialogHelper.showDialog()
            }
        }
    }
}
