/*
 * Registers the login module's pieces with the framework during onInit: the session and login
 * services, a URL hook and a web handler. ConfirmLoginHook gates a URL's nextStep on login. If the
 * URL carries confirm_login=1 and the user is a guest, it subscribes to the LoginActivityDestroy
 * topic and opens the login page. The step runs only when that event reports state 2. Every other
 * URL, or an already logged-in user, runs nextStep straight away.
 */
package com.tencent.wegame.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.wegame.common.eventbus.TopicSubscribe
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.opensdk.HandlerHook
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegamex.module.WGModuleInterface
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

class LoginModuleInterfaceImpl : WGModuleInterface {
    class ConfirmLoginHook : HandlerHook {
        override fun onHook(activity: WGActivity, url: String, nextStep: Runnable) {
            // A missing parameter becomes "", which takes the else branch and runs nextStep at
            // once.
            val confirmLogin = Uri.parse(url).getQueryParameter("confirm_login") ?: ""
            if (confirmLogin == "1") {
                val sessionService = WGServiceManager.findService(SessionServiceProtocol::class.java)
                if (sessionService.isUserLoggedIn()) {
                    nextStep.run()
                } else {
                    // continue once the login page closes with a successful login
                    WGEventCenter.getDefault().register(object {
                        @TopicSubscribe(topic = "LoginActivityDestroy")
                        fun onLoginActivityDestory(state: Int) {
                            // The subscriber unregisters itself on the first event, so it acts at
                            // most once. Any state other than 2 drops nextStep without running it.
                            WGEventCenter.getDefault().unregister(this)
                            if (state == 2) {
                                nextStep.run()
                            }
                        }
                    })
                    val wgSchemeUrl = "wgxpage://" + "login"
                    val intent = Intent()
                    intent.data = Uri.parse(wgSchemeUrl)
                    var validAddress = false
                    try {
                        // Starting an intent that no activity resolves would throw, so the login
                        // page is opened only once resolveActivity finds a target.
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            validAddress = true
                        }
                    } catch (e: Exception) {
                        TLog.printStackTrace(e)
                    }
                    if (validAddress) {
                        activity.startActivity(intent)
                    }
                }
            } else {
                nextStep.run()
            }
        }
    }

    override fun onInit(context: Context) {
        WGServiceManager.getInstance().registerService(SessionServiceProtocol::class.java, SessionService())
        WGServiceManager.getInstance().registerService(LoginServiceProtocol::class.java, LoginService())
        // The hook must be installed here so that URLs opened through OpenSDK pass through the
        // confirm_login check.
        OpenSDK.getInstance().setHook(ConfirmLoginHook())
        OpenSDK.getInstance().addHandler(LoginWebOpenHandler())
    }
}
