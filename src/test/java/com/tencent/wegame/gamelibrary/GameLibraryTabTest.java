package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.tencent.wegame.rn.RNNativeModulesTest.touch;
import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo;
import com.tencent.wegame.gamelibrary.bean.GameSheetTopicGameListInfo;
import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.gamelibrary.style.NewDiscountStyle;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game tab (game_library_tab): its label tabs, and the label page's topics (moods, hot
 * comments, columns, the discount card's shops, the sheet card) from the replacement server's game library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameLibraryTabTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(LoginApp.start());
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theLabelPageShowsItsTopicsFromTheServer() throws Exception {
        FragmentActivity activity = track(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        GameLibraryTabFragment tab = new GameLibraryTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());

        // the label's topics as the server keeps them: moods (2), hot comments (9), columns (8),
        // discounts (4) and the ranking card (11) of the data tabs
        LoginApp.await(() -> tab.getView().findViewById(R.id.lv_content) != null);
        ListView list = tab.getView().findViewById(R.id.lv_content);
        // (the ranking card's data tabs come by a request of their own, applied when the label's
        // list is answered after them: under load the user pulls to refresh for them)
        LoginApp.await(() -> topicTypes(list).containsAll(Arrays.asList(2, 9, 8, 4)));
        pullToRefreshUntil(tab, () -> topicTypes(list).contains(11));
        List<Integer> types = topicTypes(list);
        // the user scrolls to the hot comments, then to the moods and their games
        list.setSelection(list.getHeaderViewsCount() + types.indexOf(9));
        LoginApp.await(() -> texts(tab.getView()).contains("像素农场"));
        assertTrue(texts(tab.getView()).contains("热评游戏"));
        list.setSelection(list.getHeaderViewsCount() + types.indexOf(2));
        LoginApp.await(() -> texts(tab.getView()).contains("星海远征"));
        // the ranking card: title, count and 全部 in one row, its tabs, and a tap on the other tab
        // shows that tab's ranking
        list.setSelection(list.getHeaderViewsCount() + types.indexOf(11));
        LoginApp.await(() -> StoryHomeTabTest.findText(list, "时长榜") != null);
        View card = rowOf(list, StoryHomeTabTest.findText(list, "排行榜"));
        assertEquals(centerY(card.findViewById(R.id.title)), centerY(card.findViewById(R.id.view_all)), 1);
        assertEquals(centerY(card.findViewById(R.id.title)), centerY(card.findViewById(R.id.game_count)), 1);
        assertTrue(texts(card).contains("小麦"));
        StoryHomeTabTest.tap(StoryHomeTabTest.findText(card, "时长榜"));
        View ranking = card;
        LoginApp.await(() -> texts(ranking).contains("火种玩家"));
        // the discount card: its first shop's games, then a tap on the next shop shows its games
        list.setSelection(list.getHeaderViewsCount() + types.indexOf(4));
        LoginApp.await(() -> discountCard(list) != null && texts(discountCard(list).getContentView()).contains("古墓回声"));
        View shops = discountCard(list).getContentView();
        StoryHomeTabTest.tap(StoryHomeTabTest.findText(shops, "Steam"));
        LoginApp.await(() -> texts(shops).contains("像素农场") && !texts(shops).contains("古墓回声"));
    }

    @Test
    public void theSheetCardShowsTheLabelsSheetsOnceTheSheetListCame() throws Exception {
        // a sheet of the label gone: the label holds one sheet where the seed held two
        server.store().list("game_sheets").remove(server.store().find("game_sheets", "gamesheet_id", "502"));
        FragmentActivity activity = track(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        GameLibraryTabFragment tab = new GameLibraryTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        LoginApp.await(() -> tab.getView().findViewById(R.id.lv_content) != null);
        ListView list = tab.getView().findViewById(R.id.lv_content);
        LoginApp.await(() -> sheetRow(list) >= 0);

        // the sheet list is asked from the day's second refresh and applied on the load after it:
        // the user pulls to refresh until the list holds the label's sheets
        pullToRefreshUntil(tab, () -> !sheets(list).isEmpty());
        assertEquals(1, sheets(list).size());

        // the card on screen shows the sheet, and the label's count of sheets
        list.setSelection(list.getHeaderViewsCount() + sheetRow(list));
        LoginApp.await(() -> StoryHomeTabTest.findText(list, "通勤路上玩什么") != null);
        View sheet = StoryHomeTabTest.findText(list, "通勤路上玩什么");
        assertTrue(sheet.isShown());
        assertEquals("1", ((TextView) rowOf(list, sheet).findViewById(R.id.game_count)).getText().toString());
    }

    /** Pulls the label's list to refresh, at most five times, until the condition holds. */
    private static void pullToRefreshUntil(GameLibraryTabFragment tab, Callable<Boolean> condition) throws Exception {
        SmartRefreshLayout refresh = tab.getView().findViewById(R.id.refreshLayout);
        for (int i = 0; i < 5 && !condition.call(); i++) {
            touch(refresh, MotionEvent.ACTION_DOWN, 10);
            touch(refresh, MotionEvent.ACTION_MOVE, 100);
            touch(refresh, MotionEvent.ACTION_MOVE, 900);
            touch(refresh, MotionEvent.ACTION_UP, 900);
            LoginApp.await(() -> refresh.getState() == RefreshState.None);
        }
        LoginApp.await(condition);
    }

    /** The list's row that holds the view. */
    private static View rowOf(ListView list, View view) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The topic types of the list's rows. */
    private static List<Integer> topicTypes(ListView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            types.add(((TopicList) list.getAdapter().getItem(i)).getTopicType());
        }
        return types;
    }

    /** The list's row of the label's sheet topic (精品游戏单), or -1. */
    private static int sheetRow(ListView list) {
        return topicTypes(list).indexOf(10);
    }

    private static List<GameSheetInfo> sheets(ListView list) {
        TopicList topic = (TopicList) list.getAdapter().getItem(sheetRow(list));
        return ((GameSheetTopicGameListInfo) topic.getSubTopicList().get(0)).getGamesheet_list();
    }

    private static NewDiscountStyle.ViewHolder discountCard(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof NewDiscountStyle.ViewHolder) {
                return (NewDiscountStyle.ViewHolder) list.getChildAt(i).getTag();
            }
        }
        return null;
    }

    private static double centerY(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }

    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
