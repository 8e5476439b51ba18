/*
 * Each test starts the stub server and the app, sets up reporting, signs a user in by phone and
 * waits for the session before opening a page. The camp tab test hosts the tab fragment in a
 * WGActivity. It checks the two-page pager and the React Native root on page 0, then moves to page
 * 1 through the switch topic. The other tests open the sections manager or the game picker through
 * a wgxpage link. controller holds whichever activity was opened and tearDown destroys it, so
 * every test must assign it.
 */
package com.tencent.wegame.contents;

import static com.tencent.wegame.login.LoginApp.await;
import static com.tencent.wegame.rn.RNPageTest.findRootView;
import static com.tencent.wegame.story.tab.StoryHomeTabTest.findText;
import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.rn.RNLauncherModuleInterfaceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegamex.tab.TabInfo;
import com.tencent.wgx.rn.RNContextManager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The camp tab v2 (wgxpage://camp_tab) with its camp page (its React Native bundle) and its sections page, my game sections
 * (game_contents_manager: the user's camp games of the replacement server, a tapped game joins
 * them and is saved when the page hides) and pick a game (game_contents_select).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameContentsTest {

    private StubServer server;
    private Application app;
    private SessionServiceProtocol session;
    /**
     * Assigned by each test, either directly or through openPage; tearDown dereferences it
     * unconditionally.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.signInByPhone("13800000041", true);
        // Each test starts signed in; the logged-out test logs out on its own.
        await(session::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        // Clearing the server's system property keeps its setting out of the next test.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void campTabShowsTheCampAndMySectionsPages() throws Exception {
        // the React Native module as MGApplication starts it, its bundles on the static host
        GlobalConfig.gStaticFileUrlPrefix = "https://static.app.example";
        new RNLauncherModuleInterfaceImpl(false, new ArrayList<>(), new ArrayList<>()).onInit(app);
        // ready, as the app's start leaves it before a user reaches the tab
        await(() -> RNContextManager.getInstance().getReactInstanceManager() != null
                && RNContextManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null);
        shadowOf(Looper.getMainLooper()).idle();
        WGFragment tab = new TabInfo("营地", "camp_tab", "wgxpage://camp_tab", "opaque_theme").getFragment();
        ActivityController<WGActivity> host = Robolectric.buildActivity(WGActivity.class).setup();
        controller = host;
        // commitNow adds the fragment synchronously, so the pager can be found on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pages = host.get().findViewById(R.id.viewpager);

        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("营地", pages.getAdapter().getPageTitle(0).toString());
        assertEquals("版块", pages.getAdapter().getPageTitle(1).toString());
        assertEquals(0, pages.getCurrentItem());
        // The search button shows on page 0; on page 1 it is INVISIBLE, as checked after the
        // switch.
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.search).getVisibility());
        // the camp page runs its bundle from the static host
        await(() -> findRootView(pages) != null && findRootView(pages).getChildCount() > 0);
        assertEquals("wegame_camp_tab_v2", findRootView(pages).getJSModuleName());

        // the switch topic turns to the sections page, which shows the user's camp games
        Bundle toSections = new Bundle();
        // tabId 1 selects the second page, as the current-item check after the frames confirms.
        toSections.putDouble("tabId", 1);
        WGEventCenter.getDefault().post("main_camp_tab_switch", toSections);
        // the host draws no frames, so the pager's scroll to the page runs here a frame at a time
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.INVISIBLE, host.get().findViewById(R.id.search).getVisibility());
        await(() -> texts(pages).contains("古城谜踪"));
        assertTrue(texts(pages).toString(), texts(pages).contains("我关注的版块"));
        // A true getGlobalVisibleRect means the game title is on screen on the second page, not
        // merely present in the view tree.
        assertTrue(findText(pages, "古城谜踪").getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void aTappedGameJoinsMyCampAndIsSaved() throws Exception {
        ViewGroup container = openPage("wgxpage://game_contents_manager", GameContentsManagerActivity.class);

        gameNamed(container, "田园物语").performClick();
        // Two seconds of looper time let the tap's work finish; the pause then hides the page,
        // which triggers the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause();

        await(() -> server.store().map("my_camp_games").has(session.userId()));
        // a tapped game leads the camp
        assertEquals("[1004,1001,1002]", server.store().map("my_camp_games").getAsJsonArray(session.userId()).toString());
    }

    @Test
    public void aLoggedOutRetryThatFailsAgainShowsTheError() throws Exception {
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        await(() -> !session.isUserLoggedIn());
        // the server fails the hot and recommended games (GetRecommendGameProtocol)
        server.json(StubServer.cmd(0x6030, 28), (req, head, store) -> {
            JsonObject rsp = new JsonObject();
            rsp.addProperty("result", 500);
            return rsp;
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_contents_manager"));
        // The class name gives the intent a component matching the activity being built, while its
        // data carries the wgxpage link.
        intent.setClassName(app, GameContentsManagerActivity.class.getName());
        controller = Robolectric.buildActivity(GameContentsManagerActivity.class, intent).setup();
        View error = controller.get().findViewById(R.id.err_layout);
        await(error::isShown);

        // a tap on the error loads again, and the second failure shows again
        error.performClick();
        // Right after the tap the error is hidden while loading runs again; it comes back when the
        // second request fails.
        assertFalse(error.isShown());
        await(error::isShown);
    }

    /**
     * Keeps only the last add_game_emit payload, or null if none arrived.
     */
    public static class PickListener {
        Bundle picked;

        @TopicSubscribe(topic = "add_game_emit")
        public void onPicked(Bundle data) {
            picked = data;
        }
    }

    @Test
    public void pickingAGameHandsItOnAndCloses() throws Exception {
        PickListener listener = new PickListener();
        WGEventCenter.getDefault().register(listener);
        ViewGroup container = openPage("wgxpage://game_contents_select", GameContentsSelectActivity.class);

        gameNamed(container, "极速车手").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered before the assertions, so the listener does not stay on the default event
        // center if one of them fails.
        WGEventCenter.getDefault().unregister(listener);

        assertEquals("1003", listener.picked.getString("game_id"));
        assertEquals("极速车手", listener.picked.getString("game_name"));
        // The picker finishes itself after posting the pick.
        assertTrue(controller.get().isFinishing());
    }

    private ViewGroup openPage(String link, Class<? extends Activity> type) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(app, type.getName());
        controller = Robolectric.buildActivity(type, intent).setup();
        ViewGroup container = controller.get().findViewById(R.id.container);
        // Returns only after the game list has loaded.
        await(() -> texts(container).contains("古城谜踪"));
        // the list is on screen, the loading text gone
        assertTrue(gameNamed(container, "古城谜踪").getGlobalVisibleRect(new Rect()));
        assertFalse(controller.get().findViewById(R.id.err_msg).isShown());
        return container;
    }

    /**
     * Scans only the container's direct children. A row matches when its R.id.name text equals the
     * name exactly and the row carries a tag, so untagged rows are skipped. If nothing matches, it
     * throws an AssertionError listing the container's texts.
     */
    private static View gameNamed(ViewGroup container, String name) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView title = item.findViewById(R.id.name);
            if (title != null && name.contentEquals(title.getText()) && item.getTag() != null) {
                return item;
            }
        }
        throw new AssertionError("no game " + name + " in " + texts(container));
    }
}
