package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wegame.gamelibrary.gamesheet.GameSheetHotListActivity;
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
 * Hot game sheets (game_sheet_hotlist): the server's sheets of the label, each shown by the item that
 * the game library module registers for a sheet, with the count of its games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSheetHotListTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new GameLibraryModuleInterfaceImpl().onInit(app);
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
    public void theLabelsSheetsAreListed() throws Exception {
        // a game gone from a sheet of the label
        server.store().find("game_sheets", "gamesheet_id", "502").getAsJsonArray("games").remove(0);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_sheet_hotlist?label_id=2"));
        intent.setClassName(app, GameSheetHotListActivity.class.getName());
        GameSheetHotListActivity activity = track(Robolectric.buildActivity(GameSheetHotListActivity.class, intent)).setup().get();

        LoginApp.await(() -> StoryHomeTabTest.texts(activity.getWindow().getDecorView()).contains("周末一口气通关"));
        List<String> shown = StoryHomeTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("阿青"));
        assertTrue(shown.toString(), shown.contains("已玩30 / 共1"));
        // a sheet of label 1 only
        assertFalse(shown.toString(), shown.contains("通勤路上玩什么"));
        // the loading and error states are gone once the sheets are there
        LoginApp.await(() -> !activity.findViewById(R.id.loading).isShown());
        assertFalse(activity.findViewById(R.id.err_msg).isShown());
    }

    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
