package com.tencent.wegame.login;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wegame.mangod.MGApplication;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.wgauth.WGLicenseCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Auto-login at start: MGApplication finds the license that an earlier sign-in left in its cache
 * and resumes the session (the sign-in service refreshes its tickets), with the user's bonfire id
 * from the user store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AutoLoginTest.SignedInEarlier.class)
public class AutoLoginTest {

    /** The app started by a user who signed in on an earlier run: the license cache that sign-in saved. */
    public static class SignedInEarlier extends MGApplication {
        @Override
        public void onCreate() {
            MMKV.initialize(this);
            WGLicenseCache cache = new WGLicenseCache(this);
            cache.setUserId("1000000001");
            cache.setOpenId("openid-1000000001");
            cache.setAuthType(SsoAuthType.TELEPHONE);
            cache.setTicket("ticket-of-an-earlier-run");
            cache.save();
            super.onCreate();
        }
    }

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void earlierSignInIsResumedAtStart() throws Exception {
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        assertEquals("1000000001", session.userId());
        LoginApp.await(() -> session.getSessionState().getValue() == SessionServiceProtocol.SessionState.TICKET_SUCCESS
                && "1".equals(session.bonfireId()));
    }
}
