/*
 * Opens game-sheet pages and the sheet's text editor as deep-link activities against the local
 * server, seeding or copying records in the server's store and then reading that store back to see
 * what the screens saved. Helpers build the page intent, register every controller for tearDown,
 * fake a horizontal finger drag, collect the game-detail starts and find the last action list.
 * Tests that need an owner sign in and add sheet 503, a copy of an existing sheet owned by the
 * signed-in user. tearDown destroys the screens before it logs out, idles the looper and stops the
 * server.
 */
package com.tencent.wegame.gamesheet;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.personal.R;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A game sheet's page (game_library_game_sheet_detail): the sheet, its owner, its games and its
 * comment count as the replacement server keeps them; a signed-in user's favour is counted there, and
 * the owner's "more" shares or deletes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSheetDetailTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        // Both comment set-ups run before any page opens, so that the page's comment count can
        // load.
        new CommentModule().onInit(app);
        CommentInit.initComment(app);
        // the share panel's channels, as the app's start sets them
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Signing out after the screens are gone leaves the next test starting as a guest.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theSheetAndItsGamesAreShown() throws Exception {
        // The topic_id 501_u1 joins the sheet id and owner id that open() uses, and this single
        // comment is why the tool bar's count is expected to read 1.
        server.store().list("comments").add(JsonParser.parseString("{\"comment_id\": \"c1\", \"app_id\": 34, "
                + "\"topic_id\": \"501_u1\", \"uuid\": \"u2\", \"content\": \"收藏了\", \"pic_url\": [], \"timestamp\": 1797500000, "
                + "\"favour\": [], \"parent\": \"\", \"to_uuid\": \"\", \"to_comment_id\": \"\"}"));
        GameSheetDetailActivity activity = open();

        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("通勤路上玩什么"));
        assertTrue(StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("小麦"));
        // the header, then the sheet's games
        ListView list = activity.findViewById(R.id.lv_content);
        // Three rows: the header at index 0, then the two games, which is why the loop below
        // starts at 1.
        assertEquals(3, list.getAdapter().getCount());
        List<String> games = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            // Passing a null convertView makes the adapter build each row afresh, so its texts can
            // be read.
            games.addAll(StoryHomeTabTest.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(games.toString(), games.contains("古墓回声") && games.contains("像素农场"));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tools_bar).findViewById(R.id.comment)).getText().toString());
        // the loading and error states are gone, and the list takes the page down to the tool bar
        LoginApp.await(() -> !activity.findViewById(R.id.loading).isShown());
        assertFalse(activity.findViewById(R.id.err_msg).isShown());
        // Both bottoms are window y plus height, so equal values mean that the content ends where
        // the tool bar ends.
        assertEquals(bottom(activity.findViewById(android.R.id.content)), bottom(activity.findViewById(R.id.tools_bar)));
    }

    private static int bottom(View view) {
        // For example, a view at window y 1700 that is 100 high has its bottom at 1800.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    @Test
    public void aFavourIsCountedForTheUser() throws Exception {
        LoginApp.signInByPhone("13800000006", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        GameSheetDetailActivity activity = open();
        TextView favor = activity.findViewById(R.id.favor);
        // Waiting for the loaded "0" first means that the tap below acts on a count the server has
        // already given.
        LoginApp.await(() -> "0".contentEquals(favor.getText()));

        tap(favor);
        LoginApp.await(() -> "1".contentEquals(favor.getText()));
        // The likes map is keyed by sheet id and holds user ids; exactly the signed-in user's id
        // is expected.
        JsonArray likes = server.store().map("gamesheet_likes").getAsJsonArray("501");
        assertEquals("[\"" + session.userId() + "\"]", likes.toString());
    }

    @Test
    public void aGamesTextInTheSheetIsSaved() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://gamesheet_add_comment?user=u1&gameSheetId=501&gameId=2002&title=旧的话"));
        intent.setClassName(app, GameSheetAddCommentActivity.class.getName());
        // The URI's title becomes the editor's starting text, checked on the next lines.
        GameSheetAddCommentActivity activity = track(Robolectric.buildActivity(GameSheetAddCommentActivity.class, intent)).setup().get();
        EditText edit = activity.findViewById(R.id.edit);
        assertEquals("旧的话", edit.getText().toString());

        // at 100 characters the limit's warning shows
        edit.setText(new String(new char[100]).replace('\0', '好'));
        // The text set above is 100 copies of 好 (each NUL of a new char[100] replaced), the length
        // at which the limit's warning is expected to show.
        assertTrue(StoryHomeTabTest.findText(activity.findViewById(R.id.warn), "最多输入100字").isShown());
        // A short text replaces the over-long one before commit.
        edit.setText("下雨天最适合");
        tap(activity.findViewById(R.id.commit));
        LoginApp.await(activity::isFinishing);
        JsonObject sheet = server.store().find("game_sheets", "gamesheet_id", "501");
        // The sheet's comments object is keyed by the game id as a string.
        assertEquals("下雨天最适合", sheet.getAsJsonObject("comments").get("2002").getAsString());
    }

    @Test
    public void anUnsentTextStaysWithItsGame() {
        // the editor of a game with its text, closed without saving
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://gamesheet_add_comment?user=u1&gameSheetId=501&gameId=2002&title=旧的话"));
        first.setClassName(app, GameSheetAddCommentActivity.class.getName());
        // The first editor runs through its whole lifecycle without a commit.
        Robolectric.buildActivity(GameSheetAddCommentActivity.class, first).setup().pause().stop().destroy();

        // the editor of the sheet's other game, which has no text
        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://gamesheet_add_comment?user=u1&gameSheetId=501&gameId=2004&title="));
        second.setClassName(app, GameSheetAddCommentActivity.class.getName());
        GameSheetAddCommentActivity activity = track(Robolectric.buildActivity(GameSheetAddCommentActivity.class, second)).setup().get();
        // An empty field shows that game 2002's text did not follow into game 2004's editor.
        assertEquals("", ((EditText) activity.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void aDragBackToItsStartOpensNoGame() throws Exception {
        // The extra parameter is joined straight onto the id, so the URI reads
        // gamesheet_id=501&forceMode=1&user_id=u1.
        GameSheetDetailActivity activity = open("501&forceMode=1", "u1");
        // The images view is built only after the sheet loads, hence the wait.
        LoginApp.await(() -> activity.findViewById(R.id.images) != null);
        View images = activity.findViewById(R.id.images);

        // far to the left, back near the start, and released: the big images snap back
        drag(images, 500, 300, 499, 499);
        // The drag above goes down at x 500, out to 300, back to 499 and up at 499: only one pixel
        // from its start, yet it must not start a game page.
        assertFalse(openedAGame(activity));
        // a tap that slips a pixel, after the snap-back, opens the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Down at 500 and up at 499 after one move: a one-pixel slip that still counts as a tap.
        drag(images, 500, 499, 499);
        assertTrue(openedAGame(activity));
    }

    @Test
    public void aTapOrDragBeforeTheBigImagesHaveTheirGamesOpensNoGame() {
        GameSheetDetailActivity activity = open();
        // A bare layout, added to the page with no games given to it.
        GameSheetScrollLayout images = new GameSheetScrollLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(images);
        // A tap: down and up at the same x.
        drag(images, 500, 500);
        // A drag from 300 to 500.
        drag(images, 300, 500, 500);
        assertFalse(openedAGame(activity));
    }

    @Test
    public void deletingTheLastGameShownLeavesTheOthers() throws Exception {
        // The owner's copy of sheet 501 becomes sheet 503.
        SessionServiceProtocol session = ownSheetLike("501");
        GameSheetDetailActivity activity = open("503&forceMode=1", session.userId());
        LoginApp.await(() -> activity.findViewById(R.id.game_name) != null
                && "古墓回声".contentEquals(((TextView) activity.findViewById(R.id.game_name)).getText()));

        // on to the sheet's last game, which the owner deletes with a long press
        drag(activity.findViewById(R.id.images), 500, 300, 300);
        // The drag above moves 200 pixels to the left, which should bring the sheet's second and
        // last game into view.
        LoginApp.await(() -> "像素农场".contentEquals(((TextView) activity.findViewById(R.id.game_name)).getText()));
        ((View) activity.findViewById(R.id.images).getParent()).performLongClick();
        // The long press on the images' parent shows an action dialog, found by actions().
        LoginApp.await(() -> actions() != null);
        // 操作: 删除, then 确定删除该游戏？: 确定
        actions().performItemClick(null, 0, 0);
        // The confirmation is a new action list with a single item, awaited before it is clicked.
        LoginApp.await(() -> actions() != null && actions().getAdapter().getCount() == 1);
        actions().performItemClick(null, 0, 0);

        // The server copy's games array falls from two games to one.
        LoginApp.await(() -> server.store().find("game_sheets", "gamesheet_id", "503").getAsJsonArray("games").size() == 1);
        LoginApp.await(() -> activity.findViewById(R.id.game_name) != null
                && "古墓回声".contentEquals(((TextView) activity.findViewById(R.id.game_name)).getText()));
    }

    /** Signs the owner in and adds sheet 503, the owner's copy of the given sheet. */
    private SessionServiceProtocol ownSheetLike(String gameSheetId) throws Exception {
        LoginApp.signInByPhone("13800000006", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        // deepCopy leaves the source sheet's record unchanged while the copy is given the new id
        // and owner.
        JsonObject mine = server.store().find("game_sheets", "gamesheet_id", gameSheetId).deepCopy();
        mine.addProperty("gamesheet_id", 503);
        // The owner uid is set to the signed-in user, so the page treats that user as the sheet's
        // owner.
        mine.getAsJsonObject("gamesheet_owner").addProperty("gamesheet_owner_uid", session.userId());
        server.store().list("game_sheets").add(mine);
        return session;
    }

    /** The items of the action dialog shown last (a progress dialog can show after it). */
    private static ListView actions() {
        // Every shown dialog is scanned and the last one that is showing and has dialog_items
        // wins, so a progress dialog shown later does not hide it; null when none matches.
        ListView actions = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(com.tencent.wgx.utils.R.id.dialog_items) != null) {
                actions = dialog.findViewById(com.tencent.wgx.utils.R.id.dialog_items);
            }
        }
        return actions;
    }

    /** A finger on the view at the first x, moved through the others, lifted at the last. */
    private static void drag(View view, float... xs) {
        // All events share one down time and are 50 ms apart at y 100; xs of 500, 300, 300 give
        // DOWN at 500, MOVE at 300 and UP at 300, while a single x gives only DOWN, since index 0
        // is checked first.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + 50 * i, action, xs[i], 100, 0);
            view.dispatchTouchEvent(event);
            // Each event is recycled once it has been dispatched.
            event.recycle();
        }
    }

    private static boolean openedAGame(GameSheetDetailActivity activity) {
        // Drains every started intent, so a later call sees only newer starts; true if any data
        // string names wegame_game_detail.
        boolean opened = false;
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            opened |= started.getDataString() != null && started.getDataString().contains("wegame_game_detail");
        }
        return opened;
    }

    @Test
    public void aGamesTextWithAnAmpersandOpensWhole() {
        GameSheetDetailActivity sheet = open();
        GameSheetAddCommentActivity.launch(sheet, "u1", 501, 2002, "画面&音乐都好");
        // The intent the sheet page started is taken and sent, via setClassName, to a real editor
        // built below.
        Intent intent = shadowOf(sheet).getNextStartedActivity();
        intent.setClassName(app, GameSheetAddCommentActivity.class.getName());
        GameSheetAddCommentActivity activity = track(Robolectric.buildActivity(GameSheetAddCommentActivity.class, intent)).setup().get();
        assertEquals("画面&音乐都好", ((EditText) activity.findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void theOwnersMoreSharesOrDeletesTheSheet() throws Exception {
        SessionServiceProtocol session = ownSheetLike("502");
        GameSheetDetailActivity activity = open("503", session.userId());
        View more = activity.findViewById(R.id.opt);
        LoginApp.await(() -> more.getVisibility() == View.VISIBLE);

        tap(more);
        ShareDialog panel = null;
        // The last ShareDialog in the shown list is kept, so a panel shown earlier is passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            panel = dialog instanceof ShareDialog ? (ShareDialog) dialog : panel;
        }
        assertTrue(panel.isShowing());
        // 分享到营地 opens its panel over the list; a touch on the list beside its card closes it
        panel.getWindow().getDecorView().findViewWithTag(ShareType.BUSS_DEFINE_1).performClick();
        // The camp share card lives in the page's layout, and it is awaited until shown.
        View share = activity.findViewById(R.id.share_to_camp);
        LoginApp.await(share::isShown);
        // A tap on the list beside the card is expected to hide it.
        tap(activity.findViewById(R.id.lv_content));
        assertFalse(share.isShown());
        tap(more);
        // The panel is found again, since tapping more shows it anew.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            panel = dialog instanceof ShareDialog ? (ShareDialog) dialog : panel;
        }
        panel.getWindow().getDecorView().findViewWithTag(ShareType.SHARE_TYPE_DELETE).performClick();
        LoginApp.await(() -> LoginApp.latestDialog().findViewById(com.tencent.wgx.utils.R.id.dialog_items) != null);
        // "确定删除该游戏单？": 确定
        ListView actions = LoginApp.latestDialog().findViewById(com.tencent.wgx.utils.R.id.dialog_items);
        // Item 0 is the confirm; the page must then finish and the server lose sheet 503.
        actions.performItemClick(null, 0, 0);

        LoginApp.await(activity::isFinishing);
        assertNull(server.store().find("game_sheets", "gamesheet_id", "503"));
    }

    /**
     * The default page is sheet 501 owned by u1.
     */
    private GameSheetDetailActivity open() {
        return open("501", "u1");
    }

    private GameSheetDetailActivity open(String sheet, String owner) {
        // The sheet text is inserted as given, so callers can append further query parameters
        // after the id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_library_game_sheet_detail?gamesheet_id=" + sheet + "&user_id=" + owner));
        intent.setClassName(app, GameSheetDetailActivity.class.getName());
        return track(Robolectric.buildActivity(GameSheetDetailActivity.class, intent)).setup().get();
    }

    /**
     * Records the controller for tearDown and returns it with its own type, so calls can be
     * chained.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
