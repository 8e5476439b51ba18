package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.opensdk.OpenSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppModuleInterfaceImplTest {

    public static class Listener {
        Bundle received;

        @TopicSubscribe(topic = "game_followed")
        public void onGameFollowed(Bundle data) {
            received = data;
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        WGEventCenter.getDefault().unregister(listener);
    }

    /** callservice://broadcast?action=post_event posts the link's other parameters as the named event; another action posts nothing. */
    @Test
    public void broadcastLinkPostsTheEvent() {
        new AppModuleInterfaceImpl().onInit(RuntimeEnvironment.getApplication());
        WGEventCenter.getDefault().register(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(OpenSDK.getInstance().handle(activity, "callservice://broadcast?action=other&event_name=game_followed&game_id=1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(listener.received);

        assertTrue(OpenSDK.getInstance().handle(activity, "callservice://broadcast?action=post_event&event_name=game_followed&game_id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", listener.received.getString("game_id"));
        assertFalse(listener.received.containsKey("action"));
        assertFalse(listener.received.containsKey("event_name"));
    }
}
