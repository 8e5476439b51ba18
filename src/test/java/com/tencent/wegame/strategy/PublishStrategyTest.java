package com.tencent.wegame.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a strategy without a title stops at the title check, before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishStrategyTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PhoneBindModule().onInit(app);
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aStrategyWithoutTitleIsNotSent() throws Exception {
        LoginApp.signInByPhone("13800000005", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(() -> session.isUserLoggedIn() && server.store().find("users", "user_id", session.userId()) != null);
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "13800000005");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://publish_strategy?game_id=2001&game_name=x"));
        intent.setClassName(app, PublishStrategyActivity.class.getName());
        PublishStrategyActivity activity = track(Robolectric.buildActivity(PublishStrategyActivity.class, intent)).setup().get();
        String html = "<p>先造侦察舰，再补运输舰，最后升级主炮。</p>";
        WebChromeClient editor = shadowOf((WebView) activity.findViewById(R.id.editor)).getWebChromeClient();
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updatePlainContent/先造侦察舰，再补运输舰，最后升级主炮。", "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateTransformedContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        ((LinearLayout) activity.findViewById(R.id.nav_right_buttons)).getChildAt(0).performClick();

        LoginApp.await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertEquals("标题至少输入5个字哦~", toast.getText().toString());
        assertFalse(activity.isFinishing());
        assertEquals(1, server.store().list("strategies").size());
    }

    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
