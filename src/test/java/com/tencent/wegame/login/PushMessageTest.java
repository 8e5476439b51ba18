package com.tencent.wegame.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.module.login.R;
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

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The long connection: after a sign-in, WGAccessInitHelper opens WGAccess (WGAccessInstance bound to
 * WGAccessService) to the replacement connection server; a push of command 1308 to the user reaches
 * its message receiver, which posts "receive_message_broadcast"; the same user signing in on another
 * device kicks this one off: the kick-off dialog, the session logged out, its button to the login.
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

    /** Signs in with the long connection's service bound as the system does; the user's id. */
    private String signInConnected() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        // the system binds the :connect service; Robolectric hands over the binder that it returns
        Intent bind = new Intent(app, WGAccessService.class).putExtra("bind_name", "main");
        WGAccessService service = Robolectric.buildService(WGAccessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WGAccessService.class), service.onBind(bind));
        WGAccessInstance.getInstance().initialize(app, "main", false); // as MGApplication does

        LoginApp.signInByPhone("13800000003", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        return session.userId();
    }

    @Test
    public void pushOfCommand1308ReachesItsListener() throws Exception {
        Listener listener = new Listener();
        WGEventCenter.getDefault().register(listener);
        String userId = signInConnected();
        // pushed until the connection is open and the receiver registered in the service
        LoginApp.await(() -> LoginCommands.push(userId, 1308, "new".getBytes(StandardCharsets.UTF_8))
                && listener.received > 0);
        assertTrue(listener.received > 0);
        WGEventCenter.getDefault().unregister(listener);
    }

    @Test
    public void signInOnAnotherDeviceKicksThisOneOff() throws Exception {
        String userId = signInConnected();
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(() -> LoginCommands.push(userId, 1, new byte[0])); // connected
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get(); // the screen the user is on
        // the same user signs in to the connection server from another device
        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), LoginCommands.channelPort())) {
            ByteArrayOutputStream auth = new ByteArrayOutputStream();
            DataOutputStream a = new DataOutputStream(auth);
            a.writeByte(1);
            for (String field : new String[]{"10001", userId, "other-device", "", ""}) {
                a.writeUTF(field);
            }
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeInt(auth.size());
            out.write(auth.toByteArray());
            out.flush();

            LoginApp.await(() -> KickOffDialogHelper.Companion.getMKickOffDialog() != null);
            Dialog dialog = KickOffDialogHelper.Companion.getMKickOffDialog();
            assertTrue(dialog.isShowing());
            assertFalse(session.isUserLoggedIn());
            dialog.findViewById(R.id.btn_ok).performClick();
            boolean loginOpened = false;
            for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
                loginOpened |= "wgxpage://login".equals(started.getDataString());
            }
            assertTrue(loginOpened);
            assertFalse(dialog.isShowing());
            screen.finish();
        }
    }
}
