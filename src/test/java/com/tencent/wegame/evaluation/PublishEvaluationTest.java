/*
 * Each test starts the stub server and the app, sets up reporting, phone binding and the React
 * Native service, and signs in a user whose stored record then gets a phone number. write opens
 * PublishEvaluationActivity from a wgxpage link, fills the rating, title and editor content, and
 * taps publish. The first test follows the result's topic_id into the server's game_pieces store
 * and the detail page started next. The second expects a toast and no new piece when the link
 * names no game. Every opened controller is listed so tearDown can destroy them before logging out
 * and stopping the server.
 */
package com.tencent.wegame.evaluation;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.rn.ReactNativeServiceImpl;
import com.tencent.wegame.strategy.PublishStrategyTest;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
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
 * Evaluating a game: the rating and the text are sent as a piece of the game and its detail page
 * opens; without a game nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishEvaluationTest {

    /**
     * Plain text of the evaluation; write wraps it in a paragraph for the HTML forms the editor
     * reports.
     */
    private static final String TEXT = "画面很美，关卡设计也有新意";

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PhoneBindModule().onInit(app);
        WGServiceManager.getInstance().registerService(ReactNativeServiceProtocol.class, new ReactNativeServiceImpl());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        // Idling runs the logout's posted work before the server stops.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void anEvaluationIsSentAsAPieceOfTheGame() throws Exception {
        SessionServiceProtocol session = signIn();
        // The game id and name come from the link's query parameters.
        PublishEvaluationActivity activity = write("wgxpage://publish_evaluation?game_id=2001&game_name=星海远征");

        LoginApp.await(activity::isFinishing);
        // The topic_id returned in the result intent is both the key of the stored piece and the
        // id in the detail link.
        String topicId = shadowOf(activity).getResultIntent().getStringExtra("topic_id");
        JsonObject piece = server.store().find("game_pieces", "topic_id", topicId);
        assertNotNull(piece);
        assertEquals("值得一玩", piece.get("title").getAsString());
        assertEquals(2001, piece.get("game_id").getAsInt());
        // is_funny 1 matches the R.id.fun choice made in write.
        assertEquals(1, piece.get("is_funny").getAsInt());
        assertEquals(session.userId(), piece.get("user_id").getAsString());
        assertEquals("wgxpage://newspieces_detail?pieceId=" + topicId, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAGameNothingIsSent() throws Exception {
        signIn();
        // The piece count before publishing, compared after the rejected publish.
        int pieces = server.store().list("game_pieces").size();
        PublishEvaluationActivity activity = write("wgxpage://publish_evaluation");

        LoginApp.await(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from its tv_toast_msg TextView.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        assertEquals("请选择要评价的游戏", toast.getText().toString());
        // The editor stays open so a game can still be chosen.
        assertFalse(activity.isFinishing());
        assertEquals(pieces, server.store().list("game_pieces").size());
    }

    /** Signs in a user whose phone is bound (publishing asks for one). */
    private SessionServiceProtocol signIn() throws Exception {
        LoginApp.signInByPhone("13800000007", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        // Waits for both the session and the server's user record, because the next line edits
        // that record.
        LoginApp.await(() -> session.isUserLoggedIn() && server.store().find("users", "user_id", session.userId()) != null);
        server.store().find("users", "user_id", session.userId()).addProperty("phone_num", "13800000007");
        return session;
    }

    /** Opens the evaluation editor, rates the game as fun, writes as the editor page reports it, and publishes. */
    private PublishEvaluationActivity write(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(app, PublishEvaluationActivity.class.getName());
        ActivityController<PublishEvaluationActivity> controller = Robolectric.buildActivity(PublishEvaluationActivity.class, intent);
        // Listed before setup so tearDown still destroys it if setup or a later step throws.
        opened.add(controller);
        PublishEvaluationActivity activity = controller.setup().get();
        ((RadioGroup) activity.findViewById(R.id.attitude_radio_group)).check(R.id.fun);
        ((EditText) activity.findViewById(R.id.story_title)).setText("值得一玩");
        WebChromeClient editor = shadowOf((WebView) activity.findViewById(R.id.editor)).getWebChromeClient();
        String html = "<p>" + TEXT + "</p>";
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updatePlainContent/" + TEXT, "", 0, ConsoleMessage.MessageLevel.LOG));
        editor.onConsoleMessage(new ConsoleMessage("qmuieditor://updateTransformedContent/" + html, "", 0, ConsoleMessage.MessageLevel.LOG));
        // The publish button is the first child of the title bar's right-hand button row.
        TextView publish = (TextView) ((LinearLayout) activity.findViewById(R.id.nav_right_buttons)).getChildAt(0);
        // Publishing must be enabled once the rating, title and content are set.
        assertTrue(publish.isEnabled());
        tap(publish);
        // 发布 is the title bar's, above the page
        assertTrue(PublishStrategyTest.above(publish, activity.findViewById(R.id.attitude_radio_group)));
        return activity;
    }
}
