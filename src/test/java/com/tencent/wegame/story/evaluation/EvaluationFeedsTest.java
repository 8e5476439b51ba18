package com.tencent.wegame.story.evaluation;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.stubserver.StubServer;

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
 * The evaluation list (EvaluationFeedsActivity and its EvaluationFeedsFragment): the games above the
 * list (EvaluationGameListProtocol) and a page of the evaluations that the replacement server
 * keeps (EvaluationFeedsListProtocol), under the "latest" label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvaluationFeedsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new StoryModuleService().onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void evaluationListShowsTheServersEvaluations() throws Exception {
        ActivityController<EvaluationFeedsActivity> controller = Robolectric.buildActivity(EvaluationFeedsActivity.class).setup();
        View content = controller.get().getWindow().getDecorView();

        LoginApp.await(() -> texts(content).toString().contains("星海远征评测：群星之间的远征"));
        List<String> texts = texts(content);
        assertTrue(texts.toString(), texts.contains("最新评测") && texts.contains("星海远征"));
        // the search above the list can be tapped, and the list keeps the rest of the screen
        assertTrue(controller.get().findViewById(R.id.search).getHeight() > 0);
        assertTrue(controller.get().findViewById(R.id.covers_view_holder).getHeight() > content.getHeight() / 2);
        controller.pause().stop().destroy();
    }
}
