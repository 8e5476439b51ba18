/*
 * Robolectric test of PublishEntranceActivity opened by its wgxpage link. It taps the code and
 * story entries, checks the links they start and the activities those links resolve to, and hands
 * results back through the shadow to see when the entrance finishes. setUp starts the StubServer,
 * the login app and the report module. open registers each controller, so tearDown can destroy it
 * before idling the main looper, stopping the server and clearing its setting.
 */
package com.tencent.wegame.gamecode;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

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

import java.util.ArrayList;
import java.util.List;

/**
 * The publish entrance: a story or a code of the game, each page opened by its link; the entrance
 * closes once the chosen page hands back what was published, and at once without a game or subject.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishEntranceTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aStoryOrACodeOfTheGameIsOpenedAndTheEntranceClosesOnItsResult() {
        // The entrance link carries the game's id and name and a code_id, which the story link
        // keeps and the code link drops.
        PublishEntranceActivity activity = open("wgxpage://publish_entrance?game_id=2001&game_name=星海远征&code_id=101");

        tap(activity.findViewById(R.id.code));
        Intent code = shadowOf(activity).getNextStartedActivity();
        // The game name comes back Uri-encoded in the link built for the code page.
        assertEquals("wgxpage://publish_code?game_id=2001&game_name=" + Uri.encode("星海远征"), code.getDataString());
        // resolve matches the link against the app's declared activities, so this checks that the
        // link's scheme and host reach PublishCodeActivity.
        assertEquals(PublishCodeActivity.class.getName(), resolve(code));
        // backing out of the code page leaves the entrance open
        shadowOf(activity).receiveResult(code, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        tap(activity.findViewById(R.id.story));
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals("wgxpage://publish_story?game_id=2001&game_name=" + Uri.encode("星海远征") + "&code_id=101", story.getDataString());
        assertEquals(PublishStoryActivity.class.getName(), resolve(story));
        // Only RESULT_OK with a topic_id in the extras makes the entrance finish.
        shadowOf(activity).receiveResult(story, Activity.RESULT_OK, new Intent().putExtra("topic_id", "9"));
        assertTrue(activity.isFinishing());

        // A link with a game_name but no game_id or subject finishes the entrance as soon as it is
        // set up.
        assertTrue(open("wgxpage://publish_entrance?game_name=x").isFinishing());
    }

    private String resolve(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // Null when no activity matches the intent, so the assertEquals fails and shows the
        // missing match.
        return info == null ? null : info.activityInfo.name;
    }

    private PublishEntranceActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(app, PublishEntranceActivity.class.getName());
        ActivityController<PublishEntranceActivity> controller = Robolectric.buildActivity(PublishEntranceActivity.class, intent);
        opened.add(controller);
        return controller.setup().get();
    }
}
