/*
 * Logs the user out. It signs out of WGLogin, tells the Session on the main thread, and closes the
 * WGAccess manager when one exists.
 */
package com.tencent.wegame.login

import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.login.session.Session
import com.tencent.wegamex.service.business.LoginServiceProtocol
import com.tencent.wglogin.authsuite.WGLogin
import com.tencent.wglogin.wgaccess.WGAccess

class LoginService : LoginServiceProtocol {
    override fun logout() {
        WGLogin.logout()

        // Session.onLogout is handed to the main-thread executor instead of being called directly.
        AppExecutors.getInstance().mainThread().execute {
            Session.getInstance().onLogout();
            }

        if (WGAccess.getManager()!=null) WGAccess.getManager().close()

    }
}
