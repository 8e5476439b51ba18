package com.tencent.wegame.story.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.web.WebModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The story detail pager (wgxpage://story_detail?storyId=): the page shows the story that
 * QueryStoryDetailProtocol returns, with its bottom bar; a praise is counted by the server, and
 * the favourite button adds the story to the user's favourites and takes it out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryDetailTest {

    private StubServer server;
    private SessionServiceProtocol session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new WebModuleService().onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.signInByPhone("13800000021", true);
        LoginApp.await(session::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void detailShowsTheStoryAndCountsPraiseAndFavourite() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://story_detail?storyId=1001"));
        StoryDetailViewPageActivity page = Robolectric.buildActivity(StoryDetailViewPageActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_page);

        LoginApp.await(() -> pager.getAdapter().getCount() == 1);
        GameStoryEntity shown = ((StoryDetailViewPageAdapter) pager.getAdapter()).getPages().get(0);
        assertEquals("新版本前瞻：三大职业平衡调整", shown.title);
        TextView favourite = page.findViewById(R.id.collect_count);
        LoginApp.await(() -> "0".contentEquals(favourite.getText()));

        page.findViewById(R.id.parise_button).performClick();
        TextView praised = page.findViewById(R.id.parise_button_count);
        LoginApp.await(() -> "1".contentEquals(praised.getText()));
        assertTrue(server.store().map("story_likes").getAsJsonArray("1001").contains(new JsonPrimitive(session.userId())));

        favourite.performClick();
        LoginApp.await(() -> "收藏成功".equals(toast()));
        assertTrue(favourite.isSelected());
        assertEquals("1", favourite.getText().toString());
        JsonArray favourites = server.store().map("story_favorites").getAsJsonArray("1001");
        assertTrue(favourites.contains(new JsonPrimitive(session.userId())));

        favourite.performClick();
        LoginApp.await(() -> "取消收藏".equals(toast()));
        assertFalse(favourite.isSelected());
        assertEquals("0", favourite.getText().toString());
        assertFalse(server.store().map("story_favorites").getAsJsonArray("1001").contains(new JsonPrimitive(session.userId())));
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        return text.getText().toString();
    }
}
