package com.tencent.wegame.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.LoginCommands;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wglogin.wgaccess.WGAccessInstance;
import com.tencent.wglogin.wgaccess.service.WGAccessService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The long connection: after a sign-in, WGAccessInitHelper opens WGAccess (WGAccessInstance bound to
 * WGAccessService) to the replacement connection server; a push of command 1308 to the user reaches
 * its message receiver, which posts "receive_message_broadcast".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageTest {

    public static class Listener {
        int received;

        @TopicSubscribe(topic = "receive_message_broadcast")
        public void onReceiveMessage() {
            received++;
        }
    }

    private StubServer server;

    @After
    public void tearDown() {
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void pushOfCommand1308ReachesItsListener() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        // the system binds the :connect service; Robolectric hands over the binder that it returns
        Intent bind = new Intent(app, WGAccessService.class).putExtra("bind_name", "main");
        WGAccessService service = Robolectric.buildService(WGAccessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WGAccessService.class), service.onBind(bind));
        WGAccessInstance.getInstance().initialize(app, "main", false); // as MGApplication does
        Listener listener = new Listener();
        WGEventCenter.getDefault().register(listener);

        LoginApp.signInByPhone("13800000003", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        String userId = session.userId();
        // pushed until the connection is open and the receiver registered in the service
        LoginApp.await(() -> LoginCommands.push(userId, 1308, "new".getBytes(StandardCharsets.UTF_8))
                && listener.received > 0);
        assertTrue(listener.received > 0);
        WGEventCenter.getDefault().unregister(listener);
    }
}
