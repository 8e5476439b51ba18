/*
 * Robolectric tests of the story list pages against StubServer. setUp starts the server and the
 * app through LoginApp.start, then initialises the report, personal and story modules. Each test
 * calls a page's Companion.launch, which starts an activity on the application. open then takes
 * that started intent, checks which activity it resolves to, builds and sets up that activity, and
 * records its controller so tearDown can finish it. Checks poll through LoginApp.await until the
 * page shows the expected text or empty-state message.
 */
package com.tencent.wegame.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.campsite.SubjectFeedsPageActivity;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
import com.tencent.wegamex.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The story list pages, each opened by its launch link (story_feeds_list, all_org_list,
 * org_story_feeds, game_camp_topic_list) and showing what the replacement server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryListPagesTest {

    private StubServer server;
    private Application app;
    /**
     * Every activity built by open, so that tearDown can finish each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
        new StoryModuleService().onInit(app);
    }

    @After
    public void tearDown() {
        // finished, not destroyed: a destroy trips FixBugHelper.fixInnerCrash (BaseStoryFeedsFragment's
        // onDetach), which nulls the child fragment manager that androidx's performDetach then reads
        for (ActivityController<?> controller : opened) {
            // Each opened page is finished here, after the test's checks.
            controller.get().finish();
        }
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void storyFeedsListShowsTheTabsFeeds() throws Exception {
        StoryFeedsListActivity.Companion.launch(app, "1_110", "篝火攻略");
        Activity page = open(StoryFeedsListActivity.class);

        LoginApp.await(() -> texts(page).contains("独立游戏周报：本周值得一玩的五款新作"));
        assertEquals("篝火攻略", ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void storyFeedsListShowsTheEmptyStateWhenTheServerHasNoFeeds() throws Exception {
        // Empties the stored story_feeds array in place, one element at a time from the front, so
        // the page receives a list with no feeds.
        JsonArray feeds = server.store().list("story_feeds");
        while (feeds.size() > 0) {
            feeds.remove(0);
        }
        StoryFeedsListActivity.Companion.launch(app, "1_110", "篝火攻略");
        Activity page = open(StoryFeedsListActivity.class);

        LoginApp.await(() -> emptyMessage(page).equals(page.getString(R.string.nodata_try)));
    }

    @Test
    public void storyFeedsListShowsTheFailureWhenTheServerIsDown() throws Exception {
        // The server is down before the page loads. tearDown calls stop again afterwards.
        server.stop();
        StoryFeedsListActivity.Companion.launch(app, "1_110", "篝火攻略");
        Activity page = open(StoryFeedsListActivity.class);

        // the feed list reports a failed page as code 0, so it shows its no-content hint
        LoginApp.await(() -> emptyMessage(page).equals(page.getString(R.string.nodata_try)));
    }

    @Test
    public void allOrgListShowsTheServersOrganisations() throws Exception {
        AllOrgListPageActivity.Companion.launch(app);
        Activity page = open(AllOrgListPageActivity.class);

        LoginApp.await(() -> texts(page).contains("独立游戏研究所"));
        assertTrue(texts(page).toString(), texts(page).contains("篝火编辑部"));

        // a tap on an organisation's name opens its feed
        StoryHomeTabTest.tap(StoryHomeTabTest.findText(page.getWindow().getDecorView(), "篝火编辑部"));
        assertEquals("501", open(OrgStoryFeedsPageActivity.class).getIntent().getData().getQueryParameter("org_id"));
    }

    @Test
    public void allOrgListShowsTheFailureWhenTheServerIsDown() throws Exception {
        server.stop();
        AllOrgListPageActivity.Companion.launch(app);
        Activity page = open(AllOrgListPageActivity.class);

        LoginApp.await(() -> emptyMessage(page).equals("网络异常，请检查网络后重试"));
    }

    @Test
    public void orgStoryFeedsShowsTheOrganisationAndItsStories() throws Exception {
        OrgStoryFeedsPageActivity.Companion.launch(app, 501);
        Activity page = open(OrgStoryFeedsPageActivity.class);

        LoginApp.await(() -> "篝火编辑部".contentEquals(((TextView) page.findViewById(R.id.org_name)).getText()));
        // The count label reflects the server's two stories for organisation 501.
        assertEquals("共2篇文章", ((TextView) page.findViewById(R.id.org_story_count)).getText().toString());
        // the pinned story leads, its title marked as pinned
        LoginApp.await(() -> texts(page).stream().anyMatch(t -> t.endsWith("新版本前瞻：三大职业平衡调整")));
    }

    @Test
    public void subjectListShowsTheGamesSubjectsOrItsEmptyState() throws Exception {
        SubjectFeedsPageActivity.Companion.launch(app, 1001);
        Activity page = open(SubjectFeedsPageActivity.class);
        // each subject's title behind a "# ", the one without a link with its user count
        LoginApp.await(() -> texts(page).contains("# 舰队搭配讨论"));
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("# 星海远征开荒心得", "128")));

        // Subject id 9999 has nothing on the server, so the second page shows its empty state.
        SubjectFeedsPageActivity.Companion.launch(app, 9999);
        Activity empty = open(SubjectFeedsPageActivity.class);
        LoginApp.await(() -> emptyMessage(empty).equals("暂无内容"));
    }

    /** Builds the activity that the launch link started, as the system would. */
    private Activity open(Class<? extends Activity> type) {
        // Pops the next intent started on the application. An explicit intent names its class; an
        // implicit link has no component and is resolved through the package manager.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent() != null ? started.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The activity is built from the same intent the launch started, so the page reads its
        // launch parameters from it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The empty view's message, "" while it is hidden. */
    private static String emptyMessage(Activity activity) {
        TextView message = activity.findViewById(R.id.empty_msg);
        // isShown also requires every ancestor to be visible. A missing view and a hidden view
        // both give "".
        return message != null && message.isShown() ? message.getText().toString() : "";
    }

    /**
     * Collects the visible texts from the whole decor view, so a text counts wherever it is on the
     * page.
     */
    private static List<String> texts(Activity activity) {
        return StoryHomeTabTest.texts(activity.getWindow().getDecorView());
    }
}
