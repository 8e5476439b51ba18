/*
 * Opens StrategyShareTestActivity after checking that the manifest resolves it, then clicks its
 * button. It waits for the share image layout to show and checks that the web content layout is
 * gone. Setup starts the stub server, the app and its report module. Teardown stops the server and
 * clears its system property.
 */
package com.tencent.wegame.strategy.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The strategy share test page (StrategyShareTestActivity, declared in the manifest): its button
 * builds the share image of its web content and shows it in place of the content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyShareTestActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theButtonShowsTheShareImageOfTheContent() throws Exception {
        Intent intent = new Intent().setClassName(app, StrategyShareTestActivity.class.getName());
        // A null result here would mean the activity is not declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<StrategyShareTestActivity> controller = Robolectric.buildActivity(StrategyShareTestActivity.class, intent).setup();
        StrategyShareTestActivity page = controller.get();

        page.findViewById(R.id.show_shareview).performClick();
        // The image is built asynchronously, so the test waits for its layout instead of checking
        // right after the click.
        LoginApp.await(() -> page.findViewById(R.id.shareImageViewLayout).getVisibility() == View.VISIBLE);
        // The content layout is GONE rather than invisible, so it no longer takes up space either.
        assertEquals(View.GONE, page.findViewById(R.id.webview_layout).getVisibility());
        // Destroys the activity before teardown stops the server.
        controller.pause().stop().destroy();
    }
}
