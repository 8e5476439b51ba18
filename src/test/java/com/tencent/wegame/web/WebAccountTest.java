package com.tencent.wegame.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.business.PhoneBindServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser and a signed-in user: the page's cookies carry the session and the page reloads when
 * it changes, a kick-off closes the logout page, and the account handlers a page calls
 * (wgwebcallback://user_written_off, wgaccountbinding, wgintegral).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAccountTest {
    private StubServer server;
    private Application app;
    private SessionServiceProtocol session;
    /**
     * Every controller built by open, so tearDown can take each page through pause, stop and
     * destroy; a page built some other way would not be in this list.
     */
    private final List<ActivityController<WebActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("").onInit(app);
        new PhoneBindModule().onInit(app);
        new WebModuleService().onInit(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        Activity login = LoginApp.signInByPhone("13800000041", true);
        // Sign-in completes asynchronously, so the test polls until both the logged-in state and
        // the finishing sign-in activity hold.
        LoginApp.await(() -> session.isUserLoggedIn() && login.isFinishing());
    }

    @After
    public void tearDown() {
        // Pages are destroyed before logout, since a logout makes open pages reload, as the first
        // test shows.
        for (ActivityController<WebActivity> page : pages) {
            page.pause().stop().destroy();
        }
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Clearing the server's setting property keeps it from carrying into the next test in the
        // same JVM.
        System.clearProperty(StubServer.SETTING);
    }

    private WebActivity open(String url) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://web?url=" + Uri.encode(url)))).setup();
        pages.add(controller);
        // Idling lets the first load run, so the system view's last loaded URL is the page address
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static android.webkit.WebView systemView(WebActivity page) {
        // The app's WebView wraps a system android.webkit.WebView; casting its inner view reaches
        // the one Robolectric shadows, which records loads and exposes the client.
        return (android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getView();
    }

    /** The page loads the link: the system web view hands it to the app's client. */
    private static boolean load(WebActivity page, String url) {
        android.webkit.WebView view = systemView(page);
        // True means the app's client took the link itself instead of letting the page navigate;
        // the idle lets work it posts finish before the caller asserts.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void cookiesCarryTheSessionAndThePageReloadsWhenItChanges() throws Exception {
        WebActivity page = open("https://page.example/a");
        assertEquals("https://page.example/a", shadowOf(systemView(page)).getLastLoadedUrl());
        // While signed in, the cookie for qq.com must hold userId set to the session's user id.
        assertTrue(CookieManager.getInstance().getCookie("qq.com").contains("userId=" + session.userId()));

        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> !session.isUserLoggedIn());
        // The logout makes the page reload its address with reload_flag=1 appended; after that the
        // userId entry is gone from the qq.com cookie.
        LoginApp.await(() -> "https://page.example/a?reload_flag=1".equals(shadowOf(systemView(page)).getLastLoadedUrl()));
        assertFalse(CookieManager.getInstance().getCookie("qq.com").contains("userId="));
    }

    @Test
    public void kickOffClosesTheLogoutPageOnly() {
        WebActivity logoutPage = open("https://web.example/logout/index.html");
        WebActivity other = open("https://page.example/a");

        // Sent as a plain app broadcast; only the page opened on the logout path finishes, the
        // other stays open.
        app.sendBroadcast(new Intent("WGAccessInstance_Kick_Off"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logoutPage.isFinishing());
        assertFalse(other.isFinishing());
    }

    @Test
    public void userWrittenOffLogsOut() throws Exception {
        WebActivity page = open("https://page.example/logoff");
        // The callback link is consumed by the client, and the logout it causes lands later, hence
        // the poll.
        assertTrue(load(page, "wgwebcallback://user_written_off"));
        LoginApp.await(() -> !session.isUserLoggedIn());
    }

    @Test
    public void accountBindingOpensTheBindPageAndCallsThePageBackOnceBound() throws Exception {
        // a user without a bound phone (the phone sign-in bound its number)
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "");
        // The phone number was blanked in the server's user row just above, so this user counts as
        // unbound when the binding link is handled.
        WebActivity page = open("https://page.example/a");
        assertTrue(load(page, "wgaccountbinding://phone?page_key=web&callback=onBound"));
        // The bind page starts asynchronously, so the test polls for it; its data uri names the
        // business and passes page_key on as src.
        LoginApp.await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals("wegame_phone_bind", bind.getData().getQueryParameter("business_name"));
        assertEquals("web", bind.getData().getQueryParameter("src"));

        // the bind page tells its result
        WGServiceManager.findService(PhoneBindServiceProtocol.class).tellPhoneBindResult(0, "13800000041", "", "");
        // Result 0 reported through the phone-bind service makes the app call the page back by the
        // name given in callback=onBound, loading javascript:onBound().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onBound()", shadowOf(systemView(page)).getLastLoadedUrl());
    }

    @Test
    public void integralLinkReportsTheUsersWorkAndNoGuestsWork() throws Exception {
        WebActivity page = open("https://page.example/a");
        String userId = session.userId();
        assertTrue(load(page, "wgintegral://do_work?work_id=" + IntegralWorkID.SHARE + "&title=t"));
        // The user id is captured before logout so the later check can still name this user.
        LoginApp.await(() -> worked(userId, IntegralWorkID.SHARE));

        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        LoginApp.await(() -> !session.isUserLoggedIn());
        assertTrue(load(page, "wgintegral://do_work?work_id=" + IntegralWorkID.DO_PRAISE + "&title=t"));
        // With nobody signed in the second link is still consumed, yet after a second of clock
        // time the server holds no DO_PRAISE work for the former user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(worked(userId, IntegralWorkID.DO_PRAISE));
    }

    /** The replacement server recorded this work of the user's. */
    private boolean worked(String userId, int questId) {
        // Scans each integral_work row the server stored, matching both user_id and quest_id; an
        // empty list gives false.
        for (JsonElement e : server.store().list("integral_work")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("user_id").getAsString().equals(userId) && w.get("quest_id").getAsInt() == questId) {
                return true;
            }
        }
        return false;
    }
}
