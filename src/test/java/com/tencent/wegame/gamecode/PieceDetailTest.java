/*
 * Robolectric tests that open the piece detail page by its wgxpage link against an in-process
 * StubServer, then check what the page shows and what the server's store holds after the user
 * acts. setUp starts the server and the login app and registers the report, comment and React
 * Native services before any page exists. Each page is built through open and track, so tearDown
 * can close every one before logging out, draining the main looper and stopping the server. Tests
 * that need a user sign in and wait for the session first, because mood and menu checks are keyed
 * by session.userId(). blockTheAuthor is public and static, so it can be called from other test
 * classes with their own more button and server.
 */
package com.tencent.wegame.gamecode;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.evaluation.PublishEvaluationActivity;
import com.tencent.wegame.gamecode.detail.GameNewsPiecesDetailActivity;
import com.tencent.wegame.gamecode.model.SimpleGameStoryInfo;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.rn.ReactNativeServiceImpl;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A piece's page (newspieces_detail): the story, its game and code as the replacement server keeps
 * them; a signed-in user's mood is counted there; its "more" menu reports another user's piece and
 * blocks its author, and edits or deletes the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PieceDetailTest {

    /**
     * Started anew for each test; its store() is read and edited directly, both to seed pieces
     * before a page opens and to check what the page sent.
     */
    private StubServer server;
    /**
     * Every controller built through track lands here, and tearDown walks the whole list so no
     * activity outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // tearDown clears the StubServer.SETTING system property after stopping the server, so
        // each test starts without it.
        server = StubServer.startForApp();
        app = LoginApp.start();
        // These services are in place before any test calls open(), which builds and resumes the
        // activity at once.
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new CommentModule().onInit(app);
        CommentInit.initComment(app);
        WGServiceManager.getInstance().registerService(ReactNativeServiceProtocol.class, new ReactNativeServiceImpl());
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            // The order follows the lifecycle back down from the resumed state that setup() left
            // each activity in.
            controller.pause().stop().destroy();
        }
        // Logout comes only after every screen is destroyed, so no page still observing the
        // session reacts to it; the idle then runs whatever is queued on the main looper before
        // the server stops.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void thePieceIsShown() throws Exception {
        // With no argument, open shows the seeded piece 601.
        GameNewsPiecesDetailActivity activity = open();

        // The piece loads asynchronously, so the test waits for its title text before reading the
        // rest of the screen.
        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("第一次跃迁就迷路了"));
        List<String> shown = StoryHomeTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("火种玩家"));
        // the page's and the piece's empty states are gone once the piece is there
        assertFalse(activity.findViewById(R.id.empty_icon).isShown());
        // Both the page and the piece view have a view with the id empty_icon, so the second check
        // looks it up inside news_pieces_detail to reach the piece's own one.
        assertFalse(activity.findViewById(R.id.news_pieces_detail).findViewById(R.id.empty_icon).isShown());
    }

    @Test
    public void aNiceMoodIsCountedOnce() throws Exception {
        LoginApp.signInByPhone("13800000007", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        GameNewsPiecesDetailActivity activity = open();
        TextView nice = activity.findViewById(R.id.mood_name_0);
        // Waiting for the seeded count of 3 ensures the moods are loaded before the tap, so the
        // tap acts on real data.
        LoginApp.await(() -> "3".contentEquals(nice.getText()));

        tap(activity.findViewById(R.id.mood_layout_0));
        // A single tap must raise the count by exactly one, from 3 to 4.
        LoginApp.await(() -> "4".contentEquals(nice.getText()));
        JsonObject piece = server.store().find("game_pieces", "topic_id", "601");
        // The server records the mood in the piece's user_moods object under the signed-in user's
        // id, with the value 2.
        assertEquals(2, piece.getAsJsonObject("user_moods").get(session.userId()).getAsInt());
    }

    @Test
    public void anotherUsersPieceIsReportedAndItsAuthorBlockedFromTheMenu() throws Exception {
        LoginApp.signInByPhone("13800000007", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        GameNewsPiecesDetailActivity activity = open();
        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("第一次跃迁就迷路了"));

        // Each tap opens a new dialog, so latestDialog() is asked again after every tap rather
        // than kept.
        tap(more(activity));
        tap(LoginApp.latestDialog().findViewById(R.id.report));
        // the reasons: 广告
        tap(LoginApp.latestDialog().findViewById(R.id.sheet_1));
        // Waiting for exactly one report also shows that the reason tap sent a single request.
        LoginApp.await(() -> server.store().list("user_reports").size() == 1);
        JsonObject report = server.store().list("user_reports").get(0).getAsJsonObject();
        assertEquals("601", report.get("report_id").getAsString());
        assertEquals("1000000001", report.get("report_user_id").getAsString());
        // The report carries the piece's id, its author's id, and reason 1 for the first sheet
        // entry.
        assertEquals(1, report.get("report_reason").getAsInt());

        // 屏蔽用户, 确认屏蔽: the author is blocked
        blockTheAuthor(more(activity), server, session.userId());
    }

    /** 屏蔽用户 in the menu behind more, then 确认屏蔽: the server records the author (1000000001) as blocked by the user. */
    public static void blockTheAuthor(View more, StubServer server, String userId) throws Exception {
        // The menu is opened afresh here, because the report flow above has already closed it.
        tap(more);
        tap(LoginApp.latestDialog().findViewById(R.id.black_user));
        LoginApp.latestDialog().findViewById(com.tencent.wgx.utils.R.id.action_positive).performClick();
        LoginApp.await(() -> server.store().map("black_users").has(userId));
        // The blocked list under the user's id is a JSON array that holds only the piece's author.
        assertEquals("[\"1000000001\"]", server.store().map("black_users").get(userId).toString());
    }

    @Test
    public void theAuthorsMenuEditsOrDeletesThePiece() throws Exception {
        LoginApp.signInByPhone("13800000007", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        // the user's evaluation
        JsonObject mine = server.store().find("game_pieces", "topic_id", "601").deepCopy();
        mine.addProperty("topic_id", "602");
        mine.addProperty("user_id", session.userId());
        mine.addProperty("topic_type", 5);
        mine.addProperty("is_funny", 1);
        // The copy goes into the store before the page opens, so the page's first load finds it.
        server.store().list("game_pieces").add(mine);
        GameNewsPiecesDetailActivity activity = open("602");
        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("第一次跃迁就迷路了"));

        tap(more(activity));
        tap(LoginApp.latestDialog().findViewById(R.id.edit));
        // Edit starts PublishEvaluationActivity, passing the piece as its story_info extra, with
        // the same topic id.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishEvaluationActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("602", ((SimpleGameStoryInfo) edit.getSerializableExtra("story_info")).getTopicId());

        tap(more(activity));
        tap(LoginApp.latestDialog().findViewById(R.id.del));
        // Delete closes the page; once it is finishing, the store must no longer hold piece 602.
        LoginApp.await(activity::isFinishing);
        assertNull(server.store().find("game_pieces", "topic_id", "602"));
    }

    /** The title bar's last button, "more". */
    private static View more(GameNewsPiecesDetailActivity activity) {
        LinearLayout buttons = activity.findViewById(R.id.nav_right_buttons);
        // The button is found by position, not by id: whatever other buttons the title bar holds,
        // more must be the last child.
        return buttons.getChildAt(buttons.getChildCount() - 1);
    }

    private GameNewsPiecesDetailActivity open() {
        return open("601");
    }

    private GameNewsPiecesDetailActivity open(String piece) {
        // setClassName pins the intent to the detail activity, so the link only has to carry the
        // pieceId query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://newspieces_detail?pieceId=" + piece));
        intent.setClassName(app, GameNewsPiecesDetailActivity.class.getName());
        // setup() drives the activity through create, start, resume and visible before the test
        // reads it.
        return track(Robolectric.buildActivity(GameNewsPiecesDetailActivity.class, intent)).setup().get();
    }

    /**
     * Returns the same controller, so the test can register it and keep chaining calls in one
     * expression.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
