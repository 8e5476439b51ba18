/*
 * Drives the strategy publishing page against the stub server. One test types a title, sees the
 * matching strategy offered, picks a class, feeds the editor a long text, and checks the stored
 * strategy and its pages. The other publishes without a title and checks the toast and that the
 * store is unchanged. Tests sign in through signIn and open the page through open, which records
 * its controller for tearDown. They send content through write, which imitates the editor web
 * page's console messages. tearDown destroys the screens before it logs out and stops the server.
 */
package com.tencent.wegame.strategy;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.common.eventbus.WGEventCenter;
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
 * Publishing a strategy (publish_strategy): its title offers the game's strategies of that title, and
 * a long one is sent page by page; without a title it stops at the title check, before anything is
 * sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishStrategyTest {

    private StubServer server;
    /**
     * Holds each controller made through track; tearDown destroys them in the order they were
     * opened.
     */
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
        // Logout comes after the screens are gone. Idling the main looper then runs what the
        // logout posted, before the server stops.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aLongStrategyIsPublishedPageByPage() throws Exception {
        SessionServiceProtocol session = signIn();
        PublishStrategyActivity activity = open();
        EditText title = activity.findViewById(R.id.title_input);
        ListView found = activity.findViewById(R.id.list_view);
        // The suggestion list stays hidden until a title is typed.
        assertFalse(found.isShown());
        // Focus goes to the title field before its text is set, as it would when a user types
        // there.
        title.requestFocus();
        title.setText("舰队编成入门");
        // the game's strategy of that title is offered, under the title and over the editor, till 关闭
        LoginApp.await(() -> found.getAdapter().getCount() == 1);
        assertTrue(found.isShown());
        // Checks that the title field's bottom edge is at or above the editor's top edge.
        assertTrue(above(title, activity.findViewById(R.id.editor)));
        tap(activity.findViewById(R.id.close_btn));
        assertFalse(found.isShown());

        // the category, as the class page hands it back
        Bundle category = new Bundle();
        category.putString("class_id", "1");
        category.putString("class_name", "入门");
        // The page receives the chosen class through this event bus key, with the same class_id
        // and class_name fields the class page sends.
        WGEventCenter.getDefault().post("strategy_edit_class_selected", category);
        // The 19-character sentence repeated 120 times gives 2280 characters, which the test
        // expects to be stored as two pages.
        String text = "先造侦察舰，再补运输舰，最后升级主炮。".repeat(120);
        write(activity, text);

        // After a successful publish the page finishes and starts a page whose URI carries the new
        // topic_id. That id is used to look the strategy up in the store.
        LoginApp.await(activity::isFinishing);
        String topicId = Uri.parse(shadowOf(app).getNextStartedActivity().getDataString()).getQueryParameter("topic_id");
        JsonObject stored = server.store().find("strategies", "topic_id", topicId);
        assertEquals("舰队编成入门", stored.get("title").getAsString());
        assertEquals(session.userId(), stored.getAsJsonObject("user_info").get("user_id").getAsString());
        JsonArray pages = stored.getAsJsonArray("pages");
        assertEquals(2, pages.size());
        // Joined in order, the two pages must hold the whole text, so the split drops nothing.
        assertTrue((pages.get(0).getAsString() + pages.get(1).getAsString()).contains(text));
    }

    @Test
    public void aStrategyWithoutTitleIsNotSent() throws Exception {
        signIn();
        PublishStrategyActivity activity = open();
        // 530 repeats give 10070 characters, and no title was typed.
        write(activity, "先造侦察舰，再补运输舰，最后升级主炮。".repeat(530));
        // the count past its limit reads on the page, in another colour than within it
        int over = ((TextView) activity.findViewById(R.id.text_count)).getCurrentTextColor();
        // The over-limit colour must contrast with white by more than 3 and must differ from the
        // C8 colour.
        assertTrue(ColorUtils.calculateContrast(over, Color.WHITE) > 3 && over != activity.getColor(R.color.C8));

        LoginApp.await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertEquals("标题至少输入5个字哦~", toast.getText().toString());
        assertFalse(activity.isFinishing());
        // The store still lists four strategies, so the failed title check added none.
        assertEquals(4, server.store().list("strategies").size());
    }

    /** Signs in a user whose phone is bound (publishing asks for one). */
    private SessionServiceProtocol signIn() throws Exception {
        // Phone sign-in is asynchronous, so the wait covers both the session and the user record
        // appearing in the store.
        LoginApp.signInByPhone("13800000005", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(() -> session.isUserLoggedIn() && server.store().find("users", "user_id", session.userId()) != null);
        // Giving the stored user a phone number lets the publish page's phone check pass.
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "13800000005");
        return session;
    }

    private PublishStrategyActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://publish_strategy?game_id=2001&game_name=x"));
        // Naming the class makes the intent explicit, while it still carries the page URI with
        // game_id and game_name.
        intent.setClassName(app, PublishStrategyActivity.class.getName());
        return track(Robolectric.buildActivity(PublishStrategyActivity.class, intent)).setup().get();
    }

    /** Writes the text as the editor page reports it, and publishes. */
    private static void write(PublishStrategyActivity activity, String text) {
        // The HTML content is the text wrapped in one paragraph; the plain content is the bare
        // text.
        String html = "<p>" + text + "</p>";
        // The editor's WebChromeClient is taken from the WebView's shadow so that console messages
        // can be delivered to it directly.
        WebChromeClient editor = shadowOf((WebView) activity.findViewById(R.id.editor)).getWebChromeClient();
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updatePlainContent/" + text, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateTransformedContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        // The first button on the right side of the title bar publishes.
        tap(((LinearLayout) activity.findViewById(R.id.nav_right_buttons)).getChildAt(0));
    }

    /** Whether view a lies above view b in the window. */
    public static boolean above(View a, View b) {
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        // at[1] is the top edge in window coordinates. For example, a at 100 with height 40 ends
        // at 140: it is above b at 150 but not above b at 130. Touching edges count as above.
        return at[1] + a.getHeight() <= bt[1];
    }

    /**
     * Records the controller for tearDown and returns it unchanged, so calls can chain.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
