package com.tencent.wegame.strategy;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.gamelibrary.GameLibraryTabTest;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.strategy.detail.StrategyDetailActivity;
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
 * A strategy's page (game_strategy_detail): its title, author and counts as the replacement server
 * keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyDetailTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new CommentModule().onInit(app);
        CommentInit.initComment(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theStrategyIsShown() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://game_strategy_detail?topic_id=701&class_id=1"));
        intent.setClassName(app, StrategyDetailActivity.class.getName());
        StrategyDetailActivity activity = Robolectric.buildActivity(StrategyDetailActivity.class, intent).setup().get();

        LoginApp.await(() -> GameLibraryTabTest.texts(activity.getWindow().getDecorView()).contains("星海远征：舰队编成入门"));
        List<String> shown = GameLibraryTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("有用12"));
    }
}
