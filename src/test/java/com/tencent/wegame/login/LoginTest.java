/*
 * Each test starts a fresh stub server, then brings up the modules with LoginApp.start and reads
 * the session through the SessionServiceProtocol registered with WGServiceManager. Tests drive the
 * real LoginActivity through its views. They then poll with LoginApp.await, which advances the
 * main looper, until the session, the WGLogin license or the server's user store shows the result.
 * tearDown logs out and drains the looper before stopping the server, so no sign-in or pending
 * callback carries into the next test.
 */
package com.tencent.wegame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegame.login.session.Session;
import com.tencent.wegame.module.login.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegamex.wxapi.WXEntryActivity;
import com.tencent.wglogin.authsuite.WGLogin;
import com.tencent.wglogin.datastruct.SsoAuthType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen (wgxpage://login): phone sign-in with the SMS code through WGLogin and the
 * native sign-in stand-in, to a session with the user's id, the bonfire id from the user store and
 * the daily check-in; QQ and WeChat through their SSO managers, and a cancelled one; the wrong
 * code; an account in its deletion period; logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginTest {
    /**
     * One number serves every phone test; the deletion-period test depends on a second sign-in
     * with it reaching the same stored user.
     */
    private static final String PHONE = "13800000002";

    private StubServer server;
    /**
     * Looked up once per test, after LoginApp.start has run the module initialisation.
     */
    private SessionServiceProtocol session;

    @Before
    public void setUp() throws Exception {
        // The server is started before LoginApp.start, so it is already running when the modules
        // are initialised.
        server = StubServer.startForApp();
        LoginApp.start();
        session = WGServiceManager.findService(SessionServiceProtocol.class);
    }

    @After
    public void tearDown() {
        // Logout runs even after tests that never signed in; the idle that follows lets work it
        // posted to the main looper finish while the server is still up.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        // Clearing StubServer.SETTING keeps this test's value from reaching the next test's
        // startForApp.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void phoneSignInWithTheSmsCodeLogsTheUserIn() throws Exception {
        // A fresh setup must begin as a guest, or the sign-in below would prove nothing.
        assertFalse(session.isUserLoggedIn());
        LoginActivity activity = LoginApp.signInByPhone(PHONE, true);

        // Waiting for a non-empty bonfire id as well as the login flag makes sure the user's
        // record has arrived, not only the ticket.
        LoginApp.await(() -> session.isUserLoggedIn() && !session.bonfireId().isEmpty());
        assertEquals(SessionServiceProtocol.SessionState.TICKET_SUCCESS, session.getSessionState().getValue());
        assertTrue(WGLogin.getWGLicense().isValid());
        assertEquals(WGLogin.getWGLicense().getUserId(), session.userId());
        // The record the server keeps for this user id supplies the expected bonfire id as its
        // short_id.
        JsonObject stored = server.store().find("users", "user_id", session.userId());
        assertNotNull(stored);
        assertEquals(stored.get("short_id").getAsString(), session.bonfireId());
        // a bonfire id that no other user has
        for (JsonElement user : server.store().list("users")) {
            // The stored record itself is skipped by identity, which relies on list and find
            // returning the same objects; every other user must carry a different short_id.
            assertTrue(user == stored || !session.bonfireId().equals(user.getAsJsonObject().get("short_id").getAsString()));
        }
        // the daily check-in's points, on the server
        LoginApp.await(() -> stored.has("quest_point") && stored.get("quest_point").getAsInt() == 10);
        // The login screen closes itself once the sign-in completes.
        LoginApp.await(activity::isFinishing);
    }

    /** Taps the QQ or WeChat entry of the login screen, the agreement checked. */
    private static LoginActivity tapSignIn(int entry) {
        // setup runs the activity through create, start and resume, so its views are laid out
        // before the box is checked and the entry tapped.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.protocol_check_bt)).setChecked(true);
        activity.findViewById(entry).performClick();
        return activity;
    }

    @Test
    public void qqSignInLogsTheUserIn() throws Exception {
        // The property is cleared in finally, so a failing assertion cannot leave it set for later
        // tests.
        System.setProperty("stub.signin.account", "qq-player");
        try {
            LoginActivity activity = tapSignIn(R.id.layout_qq);
            LoginApp.await(() -> session.isUserLoggedIn() && !session.bonfireId().isEmpty());
            assertEquals(SsoAuthType.OPEN_QQ, WGLogin.getWGLicense().getAuthType());
            assertNotNull(server.store().find("users", "user_id", session.userId()));
            LoginApp.await(activity::isFinishing);
        } finally {
            System.clearProperty("stub.signin.account");
        }
    }

    @Test
    public void weChatSignInLogsTheUserInThroughItsCallbackActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package under WeChat's package name is installed in Robolectric's package manager, so
        // the app finds WeChat present.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        System.setProperty("stub.signin.account", "wx-player");
        try {
            LoginActivity activity = tapSignIn(R.id.layout_wx);
            // Idling lets the app start its next activity, which Robolectric records instead of
            // launching.
            shadowOf(Looper.getMainLooper()).idle();
            // WeChat answers by starting the app's WXEntryActivity
            Intent answer = shadowOf(app).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            // Building WXEntryActivity with that very intent plays WeChat's callback into the app.
            Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            LoginApp.await(() -> session.isUserLoggedIn());
            assertEquals(SsoAuthType.WX, WGLogin.getWGLicense().getAuthType());
            LoginApp.await(activity::isFinishing);
        } finally {
            System.clearProperty("stub.signin.account");
        }
    }

    @Test
    public void cancelledSignInLeavesTheScreenOpen() throws Exception {
        // Unlike the QQ test, no stub.signin.account is set; five seconds of looper time pass so
        // that any delayed result has arrived before the checks.
        LoginActivity activity = tapSignIn(R.id.layout_qq);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // the progress is hidden again, with no message and no session
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(session.isUserLoggedIn());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        // With rightCode false, signInByPhone types 000000, or 111111 when the sent code is itself
        // 000000, so the entered code never matches.
        LoginActivity activity = LoginApp.signInByPhone(PHONE, false);

        LoginApp.await(() -> ShadowToast.getLatestToast() != null);
        // The message is read from the tv_toast_msg view of the toast's own layout.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertTrue(toast.getText().toString().contains("验证码错误"));
        assertFalse(session.isUserLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountInItsDeletionPeriodAsksBeforeSigningIn() throws Exception {
        // the user id that the sign-in service gives this phone number
        LoginActivity first = LoginApp.signInByPhone(PHONE, true);
        LoginApp.await(first::isFinishing);
        // Captured before logout, which leaves session.userId empty.
        String userId = session.userId();
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> !session.isUserLoggedIn());
        JsonObject user = server.store().find("users", "user_id", userId);
        // The stored user is put into its deletion period (logoff_stat 1, 7 reserve days) before
        // the same number signs in again.
        user.addProperty("logoff_stat", 1);
        user.addProperty("reserve_day", 7);

        LoginActivity activity = LoginApp.signInByPhone(PHONE, true);
        LoginApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the confirmation, the awaits need logoff_stat back at 0 on the server and the
        // screen finishing.
        dialog.findViewById(R.id.btn_ok).performClick();
        LoginApp.await(() -> user.get("logoff_stat").getAsInt() == 0);
        LoginApp.await(activity::isFinishing);
        assertTrue(session.isUserLoggedIn());
    }

    @Test
    public void logoutReturnsToGuest() throws Exception {
        LoginApp.signInByPhone(PHONE, true);
        LoginApp.await(() -> session.isUserLoggedIn());

        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> !session.isUserLoggedIn());
        // After logout the user id is the empty string, not null.
        assertEquals("", session.userId());
        assertEquals(SessionServiceProtocol.SessionState.GUEST_SUCCESS, Session.Companion.getInstance().getSessionState().getValue());
    }
}
