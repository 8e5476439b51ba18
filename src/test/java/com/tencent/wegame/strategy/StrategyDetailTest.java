/*
 * Drives the strategy detail page for stored strategy 701 of class 1 against the stub server. It
 * checks what the page shows, its similar-strategy list and pull-up loading, the useful vote and a
 * failed vote, the favourite, and the more menu as seen by the author, another user and a content
 * manager. Tests open pages through open, which records each controller for tearDown to destroy
 * before logout. Menu tests find the button through more, which waits until it shows. Changes are
 * checked by looking strategies up in the server's store by topic_id.
 */
package com.tencent.wegame.strategy;

import static com.tencent.wegame.rn.RNNativeModulesTest.touch;
import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.gamecode.PieceDetailTest;
import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
import com.tencent.wegame.strategy.detail.StrategyDetailActivity;
import com.tencent.wegame.strategy.detail.protocol.ManagerCheckHelper;
import com.tencent.wegame.strategy.model.SimpleStrategyInfo;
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
 * A strategy's page (game_strategy_detail): its title, author and counts as the replacement server
 * keeps them; a signed-in user's useful vote is counted there once, the user's favourite kept, the
 * author's "more" menu edits or deletes it, another user's blocks its author, a content manager's
 * deletes it; it lists the game's strategies of its class, which open, and pulled up at its foot it
 * loads the next of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyDetailTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // the app keeps its manager check for the process: each test's user is checked anew
        ManagerCheckHelper.instance = null;
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new CommentModule().onInit(app);
        CommentInit.initComment(app);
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
    public void theStrategyIsShown() throws Exception {
        StrategyDetailActivity activity = open();

        // The page fills in asynchronously, so the test waits for the title text to appear
        // anywhere in the window.
        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("星海远征：舰队编成入门"));
        List<String> shown = StoryHomeTabTest.texts(activity.getWindow().getDecorView());
        // The whole list of shown texts is the failure message, so a mismatch reports what the
        // page did display.
        assertTrue(shown.toString(), shown.contains("有用12"));
        // its date, from its edit time
        assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("1970")));
        // the loading and error states are gone once the strategy is there
        assertFalse(activity.findViewById(R.id.loading).isShown());
        assertFalse(activity.findViewById(R.id.err_icon).isShown());
    }

    @Test
    public void theSimilarStrategiesOpenAndPullingUpLoadsTheNext() throws Exception {
        StrategyDetailActivity activity = open();
        TextView next = activity.findViewById(R.id.next_name);
        // next_name must show the following strategy's title inside 《》 and must also be visible.
        LoginApp.await(() -> "《星海远征：运输舰航线规划》".contentEquals(next.getText()) && next.isShown());
        // 同类攻略: the game's other strategies of its class, the one of another class not
        View similar = activity.findViewById(R.id.other_strategy_layout);
        // The texts are compared as an exact, ordered list, so a third entry or a changed order
        // fails.
        assertEquals(List.of("星海远征：运输舰航线规划", "星海远征：侦察舰的三种用法"), StoryHomeTabTest.texts(similar));

        tap(StoryHomeTabTest.findText(similar, "星海远征：侦察舰的三种用法"));
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // Resolving the started intent through the package manager checks that the manifest routes
        // it to the detail activity, not merely that some intent started.
        assertEquals(StrategyDetailActivity.class.getName(), app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // The tapped strategy is opened from that same intent and tracked, so tearDown destroys it
        // too.
        TextView title = track(Robolectric.buildActivity(StrategyDetailActivity.class, tapped)).setup().get().findViewById(R.id.title);
        LoginApp.await(() -> "星海远征：侦察舰的三种用法".contentEquals(title.getText()));

        // pulled up at its foot, the page loads the next strategy
        ScrollView page = activity.findViewById(R.id.scrollview);
        // ScrollView clamps scrollTo to its last position, so Integer.MAX_VALUE puts the page at
        // its bottom.
        page.scrollTo(0, Integer.MAX_VALUE);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The touch starts one pixel inside the bottom edge: with a top of 100 and a height of 800
        // it starts at 899.
        int foot = at[1] + page.getHeight() - 1;
        // Down at the foot, a 50-pixel move to start the drag, then a move up to the page's top
        // and a release: the finger drags upward over the whole page height.
        touch(page.getRootView(), MotionEvent.ACTION_DOWN, foot);
        touch(page.getRootView(), MotionEvent.ACTION_MOVE, foot - 50);
        touch(page.getRootView(), MotionEvent.ACTION_MOVE, at[1]);
        touch(page.getRootView(), MotionEvent.ACTION_UP, at[1]);
        // The next entry moves on to the third strategy, while the page's own title still reads
        // the strategy it opened with.
        LoginApp.await(() -> "《星海远征：侦察舰的三种用法》".contentEquals(next.getText()));
        assertEquals("星海远征：运输舰航线规划", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aUsefulVoteIsCountedOnce() throws Exception {
        LoginApp.signInByPhone("13800000008", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        StrategyDetailActivity activity = open();
        TextView useful = activity.findViewById(R.id.usefull_count);
        // The tap waits until the stored count of 12 has loaded, so it acts on a loaded page.
        LoginApp.await(() -> "有用12".contentEquals(useful.getText()));

        tap(activity.findViewById(R.id.usefull_layout));
        // The strategy is looked up once and then polled, so the wait relies on find returning the
        // object the server changes.
        JsonObject strategy = server.store().find("strategies", "topic_id", "701");
        LoginApp.await(() -> strategy.has("user_votes"));
        assertEquals("有用13", useful.getText().toString());
        assertEquals(13, strategy.get("usefull_count").getAsInt());
        // The vote is stored under the user's id with the value 2, and the count rises by exactly
        // one, from 12 to 13.
        assertEquals(2, strategy.getAsJsonObject("user_votes").get(session.userId()).getAsInt());
    }

    @Test
    public void aFailedUsefulVoteIsUndone() throws Exception {
        LoginApp.signInByPhone("13800000008", true);
        LoginApp.await(WGServiceManager.findService(SessionServiceProtocol.class)::isUserLoggedIn);
        // the server fails the vote (SetStrategyUsefullProtocol)
        server.json(StubServer.cmd(0x6041, 8), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            rsp.addProperty("result", 500);
            return rsp;
        });
        StrategyDetailActivity activity = open();
        TextView useful = activity.findViewById(R.id.usefull_count);
        LoginApp.await(() -> "有用12".contentEquals(useful.getText()));

        tap(activity.findViewById(R.id.usefull_layout));
        // The failure message is read from the tv_toast_msg view inside the latest toast.
        LoginApp.await(() -> ShadowToast.getLatestToast() != null && "发表失败，请稍后再试！".contentEquals(((TextView)
                ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg)).getText()));
        // After the failed vote the shown count is back at 12.
        assertEquals("有用12", useful.getText().toString());
    }

    @Test
    public void theUsersFavouriteIsKept() throws Exception {
        LoginApp.signInByPhone("13800000008", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        StrategyDetailActivity activity = open();
        TextView favourite = activity.findViewById(R.id.favor_msg);
        // The start drawable appears only once the favourite state has loaded, so the test waits
        // for it. collect_count is the unselected icon; collect_count_selected appears further
        // down.
        LoginApp.await(() -> favourite.getCompoundDrawablesRelative()[0] != null);
        assertEquals(R.drawable.collect_count, shadowOf(favourite.getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        tap(favourite);
        JsonObject strategy = server.store().find("strategies", "topic_id", "701");
        LoginApp.await(() -> strategy.has("favorites"));
        // The favorites array, compared as JSON text, holds the signed-in user's id and nothing
        // else.
        assertEquals("[\"" + session.userId() + "\"]", strategy.get("favorites").toString());
        // opened again, the page shows the user's favourite
        TextView again = open().findViewById(R.id.favor_msg);
        LoginApp.await(() -> again.getCompoundDrawablesRelative()[0] != null
                && shadowOf(again.getCompoundDrawablesRelative()[0]).getCreatedFromResId() == R.drawable.collect_count_selected);
    }

    @Test
    public void theAuthorsMenuEditsOrDeletesTheStrategy() throws Exception {
        LoginApp.signInByPhone("13800000008", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        // A deep copy of strategy 701 becomes 702, with the signed-in user as its author. Copying
        // keeps 701's own author and fields unchanged.
        JsonObject mine = server.store().find("strategies", "topic_id", "701").deepCopy();
        mine.addProperty("topic_id", "702");
        mine.getAsJsonObject("user_info").addProperty("user_id", session.userId());
        server.store().list("strategies").add(mine);
        StrategyDetailActivity activity = open("702");
        View more = more(activity);

        tap(more);
        tap(LoginApp.latestDialog().findViewById(R.id.edit));
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishStrategyActivity.class.getName(), edit.getComponent().getClassName());
        // The edit page receives the strategy as the serializable strategy_info extra, carrying
        // topic 702.
        assertEquals("702", ((SimpleStrategyInfo) edit.getSerializableExtra("strategy_info")).getTopicId());

        tap(more);
        tap(LoginApp.latestDialog().findViewById(R.id.del));
        // "确定删除攻略？": 确定
        ListView actions = LoginApp.latestDialog().findViewById(com.tencent.wgx.utils.R.id.dialog_items);
        // Position 0 in the confirmation dialog's list is the 确定 item.
        actions.performItemClick(null, 0, 0);
        LoginApp.await(activity::isFinishing);
        // find returns null once the server has removed 702.
        assertNull(server.store().find("strategies", "topic_id", "702"));
    }

    @Test
    public void anotherUsersStrategyBlocksItsAuthorFromTheMenu() throws Exception {
        LoginApp.signInByPhone("13800000008", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);

        // 屏蔽用户, 确认屏蔽
        PieceDetailTest.blockTheAuthor(more(open()), server, session.userId());
    }

    @Test
    public void aContentManagerDeletesAnotherUsersStrategy() throws Exception {
        // 攻略小编, a content manager in the user store
        LoginApp.signInByPhone("13800000006", true);
        LoginApp.await(WGServiceManager.findService(SessionServiceProtocol.class)::isUserLoggedIn);
        StrategyDetailActivity activity = open();
        View more = more(activity);
        // setUp cleared ManagerCheckHelper.instance, so this check is made for this user. Waiting
        // for it before the menu opens means it has finished when the menu is built.
        LoginApp.await(ManagerCheckHelper.getInstance()::isManager);

        tap(more);
        tap(LoginApp.latestDialog().findViewById(R.id.del));
        ListView actions = LoginApp.latestDialog().findViewById(com.tencent.wgx.utils.R.id.dialog_items);
        actions.performItemClick(null, 0, 0);
        LoginApp.await(activity::isFinishing);
        // Strategy 701 is removed even though its author is another user.
        assertNull(server.store().find("strategies", "topic_id", "701"));
    }

    /** The title bar's last button, "more", once the strategy is shown. */
    private static View more(StrategyDetailActivity activity) throws Exception {
        LinearLayout buttons = activity.findViewById(R.id.nav_right_buttons);
        // The last child is taken because more sits at the end of the title bar's right-hand
        // buttons; other buttons may come before it.
        View more = buttons.getChildAt(buttons.getChildCount() - 1);
        // The button turns visible only once the strategy is shown, so the wait holds until then.
        LoginApp.await(() -> more.getVisibility() == View.VISIBLE);
        return more;
    }

    private StrategyDetailActivity open() {
        return open("701");
    }

    private StrategyDetailActivity open(String topic) {
        // Every page opens with class_id 1.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_strategy_detail?topic_id=" + topic + "&class_id=1"));
        intent.setClassName(app, StrategyDetailActivity.class.getName());
        // setup takes the activity through creation to resume before it is returned, and the
        // controller is tracked for tearDown.
        return track(Robolectric.buildActivity(StrategyDetailActivity.class, intent)).setup().get();
    }

    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
