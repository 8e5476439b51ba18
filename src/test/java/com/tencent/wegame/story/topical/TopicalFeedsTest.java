/*
 * Opens the topic feed for topic 2001 against the stub server and checks that the topic's title
 * and story count appear and that the list fills with at least three rows. Setup starts the stub
 * server, then the app, then its report and personal modules. Teardown stops the server and clears
 * its system property, so nothing carries into the next test.
 */
package com.tencent.wegame.story.topical;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wegame.PersonalModuleInterfaceImpl;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The topic feed (wgxpage://topic_feeds_list?topical_id=): the topic's header and its stories, as
 * the replacement server keeps them, in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicalFeedsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing StubServer.SETTING after the server stops leaves no server setting in the JVM's
        // system properties for the next test.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void topicFeedShowsTheTopicAndItsStories() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://topic_feeds_list?topical_id=2001"));
        ActivityController<TopicalFeedsPageActivity> controller = Robolectric.buildActivity(TopicalFeedsPageActivity.class, intent).setup();
        TopicalFeedsPageActivity page = controller.get();
        TextView title = page.findViewById(R.id.story_title);

        // The page loads asynchronously, so the test polls for the title instead of reading it
        // straight after setup. The count is only checked once the title is there.
        LoginApp.await(() -> "冬季更新专题".contentEquals(title.getText()));
        assertEquals("3篇文章", ((TextView) page.findViewById(R.id.story_count)).getText().toString());
        RecyclerView list = page.findViewById(R.id._recycler_view_);
        // The adapter can still be null while the page loads, so the wait checks for it before
        // counting. Three or more rows pass, so extra rows do not fail the test.
        LoginApp.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // Runs the activity through the rest of its lifecycle before teardown stops the server.
        controller.pause().stop().destroy();
    }
}
