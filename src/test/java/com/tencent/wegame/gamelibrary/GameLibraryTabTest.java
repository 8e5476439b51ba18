package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wegame.gamelibrary.bean.TopicList;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game tab (game_library_tab): its label tabs, and the label page's topics (moods, hot
 * comments, columns) from the replacement server's game library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameLibraryTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(LoginApp.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theLabelPageShowsItsTopicsFromTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameLibraryTabFragment tab = new GameLibraryTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());

        // the label's topics as the server keeps them: moods (2), hot comments (9), columns (8)
        LoginApp.await(() -> texts(tab.getView()).contains("像素农场"));
        ListView list = tab.getView().findViewById(R.id.lv_content);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            types.add(((TopicList) list.getAdapter().getItem(i)).getTopicType());
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList(2, 9, 8)));
        assertTrue(texts(tab.getView()).contains("热评游戏"));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
