/*
 * Runs the camp tab's fragments against the stub server. setUp starts the stub server, then the
 * app with the report and story modules; tearDown stops the server and clears the system property
 * StubServer.SETTING names. Each test hosts a fragment in a bare WGActivity through commitNow,
 * then polls with LoginApp.await until the server's data reaches the views, reading their text
 * through StoryHomeTabTest's texts and findText. The first test checks the pager of games, the
 * second a game tab's feed list and the report its footer sends.
 */
package com.tencent.wegame.story.campsite;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.findText;
import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.dslist.adapterview.tab.SimpleFragmentPagerAdapter;
import com.tencent.dslist.adapterview.tab.TabPageMetaData;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The camp v1 tab (CampFragment): one page a camp game of the replacement server
 * (QueryCampHeadGameListProto), the default game's page (CampGameFragment) with the game's tabs; a
 * game's camp tab (GameCampsiteListFragment) lists its feeds (QueryCompsiteFeedsListProto) and at
 * their end reports that it has too few (QueryCampNewsLessReportProto).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampFragmentTest {

    /**
     * The footer text the feed list shows at its end; the second test both waits for it and clicks
     * it.
     */
    private static final String NO_MORE = "没有更多了，点此通知小编";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before LoginApp.start, the same order the other story tests keep.
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new StoryModuleService().onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property after each test keeps this server's setting from reaching the next
        // test.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void campShowsAPageAGameWithTheGamesTabs() throws Exception {
        ActivityController<WGActivity> controller = Robolectric.buildActivity(WGActivity.class).setup();
        // commitNow attaches the fragment at once, so its pager can be looked up on the next line.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CampFragment()).commitNow();
        ViewPager games = controller.get().findViewById(R.id.viewpager);
        View content = controller.get().getWindow().getDecorView();

        // The wait covers both the pager's two game pages and a tab title from the default game's
        // page, so both levels have loaded before the keys are read.
        LoginApp.await(() -> games.getAdapter().getCount() == 2 && texts(content).contains("热议"));
        List<String> keys = new ArrayList<>();
        // Each page's key is a game id; they come in server order, 1001 then 1002, and the first
        // is the current item.
        for (TabPageMetaData page : ((SimpleFragmentPagerAdapter) games.getAdapter()).getPages()) {
            keys.add(page.key);
        }
        assertEquals("[1001, 1002]", keys.toString());
        assertEquals(0, games.getCurrentItem());
        controller.pause().stop().destroy();
    }

    @Test
    public void aGamesCampTabListsItsFeedsAndAtTheirEndAsksForMore() throws Exception {
        ActivityController<WGActivity> controller = Robolectric.buildActivity(WGActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GameCampsiteListFragment.Companion.newInstance(0, 1001, "11")).commitNow();
        RecyclerView list = controller.get().findViewById(R.id._recycler_view_);

        LoginApp.await(() -> texts(list).contains("赛季总结：冠军队伍的战术复盘"));
        assertTrue(texts(list).contains("独立游戏周报：本周值得一玩的五款新作"));
        // A feed of the same game's other tab must not show up in this tab's list.
        assertFalse(texts(list).contains("怀旧专栏：那些年我们通宵玩过的游戏"));   // the game's other tab
        // Scrolling to the last item brings the list to its end, where the no-more footer appears.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        LoginApp.await(() -> texts(list).contains(NO_MORE));
        // the end of the list asks the editors for more feeds of the game's tab
        findText(list, NO_MORE).performClick();
        // The click's report lands in the server's camp_news_less map under game/tab, counted once
        // for one click.
        LoginApp.await(() -> server.store().map("camp_news_less").has("1001/11"));
        assertEquals(1, server.store().map("camp_news_less").get("1001/11").getAsInt());
        controller.pause().stop().destroy();
    }
}
