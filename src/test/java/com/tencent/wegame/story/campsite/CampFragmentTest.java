package com.tencent.wegame.story.campsite;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tencent.dslist.adapterview.tab.SimpleFragmentPagerAdapter;
import com.tencent.dslist.adapterview.tab.TabPageMetaData;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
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
 * (QueryCampHeadGameListProto), the default game's page (CampGameFragment) with the game's tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void campShowsAPageAGameWithTheGamesTabs() throws Exception {
        ActivityController<WGActivity> controller = Robolectric.buildActivity(WGActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CampFragment()).commitNow();
        ViewPager games = controller.get().findViewById(R.id.viewpager);
        View content = controller.get().getWindow().getDecorView();

        LoginApp.await(() -> games.getAdapter().getCount() == 2 && texts(content).contains("热议"));
        List<String> keys = new ArrayList<>();
        for (TabPageMetaData page : ((SimpleFragmentPagerAdapter) games.getAdapter()).getPages()) {
            keys.add(page.key);
        }
        assertEquals("[1001, 1002]", keys.toString());
        assertEquals(0, games.getCurrentItem());
        controller.pause().stop().destroy();
    }
}
