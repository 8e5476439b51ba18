/*
 * Drives the vote page under Robolectric against a stub server. setUp starts the server and the
 * app's modules, signs a user in, and waits until the session reports the login. The test seeds a
 * like, opens the page by deep link, and taps like twice. After each tap it checks both the shown
 * count and the server's like store.
 */
package com.tencent.wegame.story.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
import com.tencent.wegame.web.WebModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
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
 * The vote page (VoteDetailActivity, storyId and web_url): its like button toggles the vote's like,
 * which the replacement server counts for the user (ToggleObjectStatusProto) and reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoteDetailTest {

    private StubServer server;
    private SessionServiceProtocol session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new WebModuleService().onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
        new CommentModule().onInit(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.signInByPhone("13800000022", true);
        // Blocks until sign-in completes, because the test later reads session.userId() to find
        // this user in the server's like lists.
        LoginApp.await(session::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the server's system property so a later test does not inherit this server's
        // setting.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void likeTogglesTheVoteAndTheServerCountsIt() throws Exception {
        // Vote 3001 starts with one like from another user, so the page should show 1 and this
        // user's like should raise it to 2.
        JsonArray liked = new JsonArray();
        liked.add("another-user");
        likes().add("3001", liked);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://vote_detail?storyId=3001&web_url=https%3A%2F%2Fweb.app.example%2Fvote%2F3001"));
        ActivityController<VoteDetailActivity> controller = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup();
        TextView like = controller.get().findViewById(R.id.like_count_view);
        // the page opens with the bar's title faded out over the page
        assertEquals(0f, controller.get().findViewById(R.id.nav_content_container).getAlpha(), 0f);
        JsonPrimitive user = new JsonPrimitive(session.userId());
        // The count arrives asynchronously, so this waits for "1" instead of asserting at once.
        LoginApp.await(() -> "1".contentEquals(like.getText()));

        // a user's tap on the bottom bar's like
        StoryHomeTabTest.tap(like);
        assertEquals("2", like.getText().toString());
        // The label changes right after the tap, while the server records the like later, so the
        // store is polled.
        LoginApp.await(() -> likes().getAsJsonArray("3001").contains(user));

        // A second click undoes the like: the count returns to 1 and the user's id leaves the
        // list.
        like.performClick();
        assertEquals("1", like.getText().toString());
        LoginApp.await(() -> !likes().getAsJsonArray("3001").contains(user));
        assertFalse(likes().getAsJsonArray("3001").contains(user));
        controller.pause().stop().destroy();
    }

    /**
     * Maps each object id, here "3001", to a JSON array of the ids of the users who liked it.
     */
    private JsonObject likes() {
        return server.store().map("object_likes");
    }
}
