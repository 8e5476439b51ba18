/*
 * Opens the new-game sale list for sale 7 against the local server and checks, through its view
 * tree, that the sale's games are listed under their month and that the tab row turns the pager.
 * Each activity the test builds is kept in a list so that tearDown can destroy it before it idles
 * the main looper, stops the server and clears its system property.
 */
package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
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
 * The new-game sale list (new_game_salelist): the games of one sale, by month, from the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewGameSaleListTest {

    private StubServer server;
    /**
     * Every controller built by the test goes in here, so that tearDown can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before the app; tearDown clears StubServer.SETTING so that the
        // next test starts without this run's setting.
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Runs whatever the destroyed screens posted to the main looper while the server is still
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theGamesOfTheSaleAreListed() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://new_game_salelist?sale_id=7"));
        // setClassName sends the VIEW intent straight to the activity, while its data keeps the
        // page URI with sale_id=7.
        intent.setClassName(app, NewGameSaleListActivity.class.getName());
        ActivityController<NewGameSaleListActivity> controller = Robolectric.buildActivity(NewGameSaleListActivity.class, intent);
        opened.add(controller);
        NewGameSaleListActivity activity = controller.setup().get();

        // the current page lists the sale's three games by month; the first are in view
        LoginApp.await(() -> lists(activity.getWindow().getDecorView()).contains(3));
        // The assertion message prints every text found, so a failure shows what the page held.
        List<String> texts = StoryHomeTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("星海远征") && texts.contains("2027-01"));
        // the month heads its first game
        int[] month = new int[2];
        int[] game = new int[2];
        StoryHomeTabTest.findText(activity.getWindow().getDecorView(), "2027-01").getLocationInWindow(month);
        StoryHomeTabTest.findText(activity.getWindow().getDecorView(), "星海远征").getLocationInWindow(game);
        // For example, a month at y 200 over a game at y 260 passes, because a smaller y is higher
        // in the window.
        assertTrue(month[1] < game[1]);
        // the other sale's game is on its own page
        LoginApp.await(() -> lists(activity.getWindow().getDecorView()).contains(1));
        // the sales' tab row: a tap on the other sale turns to its page
        StoryHomeTabTest.tap(StoryHomeTabTest.findText(activity.getWindow().getDecorView(), "Steam"));
        // Pages count from 0, so item 1 is the second sale's page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** The number of items of each list in view. */
    private static List<Integer> lists(View view) {
        // Walks the tree depth first and adds one count per RecyclerView; the RecyclerView test
        // comes before the ViewGroup one, so a list's own rows are never searched, and two lists
        // of 3 and 1 items give [3, 1].
        List<Integer> counts = new ArrayList<>();
        if (view instanceof RecyclerView) {
            counts.add(((RecyclerView) view).getAdapter().getItemCount());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                counts.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return counts;
    }
}
