package com.tencent.wegame.gamesheet;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.gamelibrary.GameLibraryTabTest;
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

import java.util.List;

/**
 * A game sheet's page (game_library_game_sheet_detail): the sheet, its owner and its games as the
 * replacement server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSheetDetailTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new CommentModule().onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theSheetAndItsGamesAreShown() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_library_game_sheet_detail?gamesheet_id=501&user_id=u1"));
        intent.setClassName(app, GameSheetDetailActivity.class.getName());
        GameSheetDetailActivity activity = Robolectric.buildActivity(GameSheetDetailActivity.class, intent).setup().get();

        LoginApp.await(() -> GameLibraryTabTest.texts(activity.getWindow().getDecorView()).contains("通勤路上玩什么"));
        List<String> shown = GameLibraryTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("小麦"));
        assertTrue(shown.toString(), shown.contains("古墓回声"));
        assertTrue(shown.toString(), shown.contains("像素农场"));
    }
}
