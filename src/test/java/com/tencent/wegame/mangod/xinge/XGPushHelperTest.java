/*
 * Checks that a signed-in user's push token is bound on the server and that the binding is removed
 * again on sign-out. The test starts the app, starts push as the main activity does, and waits for
 * a device token. It then signs in by phone and expects exactly one stored binding with that
 * user's id and token. After logout it waits until the binding list is empty.
 */
package com.tencent.wegame.mangod.xinge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.wegame.login.LoginActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Push-token registration: once push has started, a sign-in binds the device token to the user on the server, a sign-out removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XGPushHelperTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void signInBindsTheTokenAndSignOutRemovesIt() throws Exception {
        Application app = LoginApp.start();
        XGPushHelper.startPushService(app, false); // as MainActivity.onCreate
        // The token is assigned asynchronously, so the test polls until one exists before reading
        // it.
        LoginApp.await(() -> XGPushConfig.getToken(app) != null);
        String token = XGPushConfig.getToken(app);

        LoginActivity login = LoginApp.signInByPhone("13800000003", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        // Both conditions are needed: the session may report a login before the binding reaches
        // the server.
        LoginApp.await(() -> session.isUserLoggedIn() && server.store().list("push_tokens").size() == 1);
        JsonObject binding = server.store().list("push_tokens").get(0).getAsJsonObject();
        assertEquals(session.userId(), binding.get("account").getAsString());
        assertEquals(token, binding.get("token").getAsString());
        // Waiting for the login screen to finish lets the sign-in flow complete before logout is
        // triggered.
        LoginApp.await(login::isFinishing);

        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        // Logout has to reach the server and remove the one binding, leaving the list empty.
        LoginApp.await(() -> server.store().list("push_tokens").size() == 0);
    }
}
