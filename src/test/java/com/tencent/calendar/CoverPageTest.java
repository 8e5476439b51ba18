/*
 * Opens CoversPageActivity under Robolectric with story_cover links while a StubServer runs. One
 * test builds the link from a stored cover's cover_id and passes a condition to LoginApp.await
 * that the story_title view shows that cover's title. The other two use a link with no cover_id
 * and one with id 999, and both go through assertFailureHint. setUp and tearDown start and stop
 * the server the same way in every test.
 */
package com.tencent.calendar;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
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
 * The cover page (wgxpage://story_cover?cover_id=N): the replacement server's cover of that id, or
 * the failure hint for an id it doesn't hold or a link without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverPageTest {

    /**
     * Started fresh in setUp for each test and stopped in tearDown.
     */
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
        // Clearing the property stops a value from one test reaching the next test in the same
        // JVM.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void coverPageShowsTheCoverOfItsId() throws Exception {
        // get(1) takes the second stored cover, so the check covers an entry other than the first.
        JsonObject cover = server.store().list("covers").get(1).getAsJsonObject();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://story_cover?source=test&cover_id=" + cover.get("cover_id").getAsString()));
        ActivityController<CoversPageActivity> controller =
                Robolectric.buildActivity(CoversPageActivity.class, intent).setup();
        // The finally block destroys the activity even when the wait throws.
        try {
            TextView title = controller.get().findViewById(R.id.story_title);
            String expected = cover.get("title").getAsString();
            LoginApp.await(() -> expected.equals(title.getText().toString()));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aLinkWithoutCoverIdShowsTheFailureHint() throws Exception {
        assertFailureHint("wgxpage://story_cover?source=test");
    }

    @Test
    public void aCoverTheServerLacksShowsTheFailureHint() throws Exception {
        // Id 999 is treated as one the store does not hold.
        assertFailureHint("wgxpage://story_cover?source=test&cover_id=999");
    }

    /** Opens the cover page with the link and waits for its failure hint. */
    private static void assertFailureHint(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityController<CoversPageActivity> controller =
                Robolectric.buildActivity(CoversPageActivity.class, intent).setup();
        try {
            View hint = controller.get().findViewById(R.id.empty_container_view);
            // The text view is found inside the hint container by the common module's id, and the
            // expected string comes from that module's resources.
            TextView text = hint.findViewById(com.tencent.wegame.common.R.id.empty_content);
            String failure = controller.get().getString(com.tencent.wegame.common.R.string.fail_try);
            // Both conditions must hold at once: the hint visible and its text equal to the
            // failure string.
            LoginApp.await(() -> hint.getVisibility() == View.VISIBLE && failure.equals(text.getText().toString()));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
