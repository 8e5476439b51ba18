/*
 * Drives the edit-my-tabs screen against the stub server in both of its modes, which the type
 * query of the launching link selects. Each screen test builds ContentsManagerActivity from a view
 * intent bound to that class, waits until the server's entries show in the container, taps a
 * recommended entry, lets the main looper run, and presses back; the saved order is then read from
 * the server store under the device id. The label test instead starts StoryModuleService and asks
 * its GameLibGetPlatTabServiceProtocol for labels. The titles and itemTitled helpers read entries
 * by their title views.
 */
package com.tencent.wegame.story.contents;

import static com.tencent.wegame.login.LoginApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.GameLibGetPlatTabServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import java.time.Duration;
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
 * Edit my tabs (contents_manager?type=0, the home tabs; type=1, the game library's labels): the
 * user's tabs come from the replacement server, a tapped recommended tab joins them, and closing
 * the screen saves the new order there; the game library label service (StoryModuleService's
 * GameLibGetPlatTabServiceProtocol) gives the server's labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentsManagerTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server starts before the app, and tearDown stops it and clears its setting property.
        server = StubServer.startForApp();
        // the services the screen uses, started as MGApplication starts them
        app = LoginApp.start();
        // Only the report module starts here; the story module is started by the one test that
        // looks up its service.
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aTappedTabJoinsMyTabsAndTheOrderIsSaved() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://contents_manager?type=0"));
        // setClassName binds the view intent to ContentsManagerActivity, so the wgxpage link only
        // supplies the data (type=0) the screen reads.
        intent.setClassName(app, ContentsManagerActivity.class.getName());
        ActivityController<ContentsManagerActivity> controller =
                Robolectric.buildActivity(ContentsManagerActivity.class, intent).setup();
        ViewGroup container = controller.get().findViewById(R.id.container);

        // mine first (推荐, 攻略, 评测), then the recommended ones
        await(() -> titles(container).contains("独立游戏"));
        // The order of titles on screen is the order of the container's children.
        List<String> shown = titles(container);
        // One of the user's tabs sits before a recommended one, so the user's tabs are listed
        // first; the list itself is the failure message.
        assertTrue(shown.toString(), shown.indexOf("评测") < shown.indexOf("电竞"));

        // the list is on screen, the loading text gone
        assertTrue(itemTitled(container, "电竞").getGlobalVisibleRect(new Rect()));
        assertFalse(controller.get().findViewById(R.id.err_msg).isShown());
        // The tapped recommended entry joins the user's tabs.
        itemTitled(container, "电竞").performClick();
        // Two seconds of main-looper time run whatever the tap posted with a delay before the
        // screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pressing back closes the screen, which is when the new order goes to the server.
        controller.get().onBackPressed();

        // The saved order is keyed by the device id, so the lookup uses the same id.
        String user = DeviceUtils.getDeviceId(app);
        await(() -> server.store().map("my_main_tabs").has(user));
        JsonArray saved = server.store().map("my_main_tabs").getAsJsonArray(user);
        // Four ids in saved order, one more than the three tabs the user started with.
        assertEquals("[\"1_100\",\"1_110\",\"1_120\",\"1_130\"]", saved.toString());
    }

    @Test
    public void aTappedLabelJoinsMyGameLibraryLabelsAndTheOrderIsSaved() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://contents_manager?type=1"));
        intent.setClassName(app, ContentsManagerActivity.class.getName());
        ActivityController<ContentsManagerActivity> controller =
                Robolectric.buildActivity(ContentsManagerActivity.class, intent).setup();
        ViewGroup container = controller.get().findViewById(R.id.container);

        // A server label must show before an entry is tapped.
        await(() -> titles(container).contains("主机"));
        itemTitled(container, "独立").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.get().onBackPressed();

        // a guest's labels are kept by the device
        String device = DeviceUtils.getDeviceId(app);
        await(() -> server.store().map("my_game_lib_labels").has(device));
        // The labels are saved as the numbers 1, 2, 3, unlike the prefixed string ids of the home
        // tabs.
        assertEquals("[1,2,3]", server.store().map("my_game_lib_labels").getAsJsonArray(device).toString());
    }

    @Test
    public void theGameLibraryLabelServiceGivesTheServersLabels() throws Exception {
        // The label service is looked up through what StoryModuleService.onInit sets up, so only
        // this test needs it started.
        new StoryModuleService().onInit(app);
        List<String> names = new ArrayList<>();
        // getPlatTab answers through a callback with a code, a message and a label list that may
        // be null; names fills only when labels arrive.
        WGServiceManager.findService(GameLibGetPlatTabServiceProtocol.class).getPlatTab(0,
                (code, msg, labels) -> {
                    if (labels != null) {
                        labels.forEach(label -> names.add(label.getLabel_name()));
                    }
                });

        // await polls until the callback has added at least one name.
        await(() -> !names.isEmpty());
        assertEquals("[推荐, 新游]", names.toString());
    }

    /**
     * Reads the title text of each direct child of the container in child order; children without
     * a title view are skipped.
     */
    private static List<String> titles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = container.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the first direct child whose title matches and which carries a tag, so an untagged
     * child with the same title is passed over; when nothing matches it throws an AssertionError
     * naming the text, failing the test at that point.
     */
    private static View itemTitled(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView title = item.findViewById(R.id.title);
            if (title != null && text.contentEquals(title.getText()) && item.getTag() != null) {
                return item;
            }
        }
        throw new AssertionError("no tab " + text);
    }
}
