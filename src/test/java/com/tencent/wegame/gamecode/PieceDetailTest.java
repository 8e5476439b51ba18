package com.tencent.wegame.gamecode;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.gamecode.detail.GameNewsPiecesDetailActivity;
import com.tencent.wegame.gamelibrary.GameLibraryTabTest;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.comment.CommentInit;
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
 * A piece's page (newspieces_detail): the story, its game and code as the replacement server keeps
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PieceDetailTest {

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
    public void thePieceIsShown() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://newspieces_detail?pieceId=601"));
        intent.setClassName(app, GameNewsPiecesDetailActivity.class.getName());
        GameNewsPiecesDetailActivity activity = Robolectric.buildActivity(GameNewsPiecesDetailActivity.class, intent).setup().get();

        LoginApp.await(() -> GameLibraryTabTest.texts(activity.getWindow().getDecorView()).contains("第一次跃迁就迷路了"));
        List<String> shown = GameLibraryTabTest.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("火种玩家"));
    }
}
