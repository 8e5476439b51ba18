/*
 * Registers one Subscriber with the default WGEventCenter. It posts to a named topic, to an
 * unrelated topic and as a plain object, then unregisters and posts again. The Subscriber records
 * the user_id of each topic payload and the last String event, so the test can count what was
 * delivered.
 */
package com.tencent.wegame.common.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The event center: topics reach the registered @TopicSubscribe methods, objects reach the
 * @Subscribe methods through EventBus, and nothing reaches a subscriber after unregister.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WGEventCenterTest {

    public static class Subscriber {
        final List<Object> topics = new ArrayList<>();
        Object event;

        @TopicSubscribe(topic = "login_status_changed")
        public void onLoginChanged(Bundle data) {
            topics.add(data.getString("user_id"));
        }

        @Subscribe
        public void onEvent(String event) {
            this.event = event;
        }
    }

    @Test
    public void postsReachSubscribersUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        WGEventCenter.getDefault().register(subscriber);

        Bundle data = new Bundle();
        data.putString("user_id", "1001");
        WGEventCenter.getDefault().post("login_status_changed", data);
        // The same Bundle on another topic must not add a second entry to topics.
        WGEventCenter.getDefault().post("other_topic", data);
        WGEventCenter.getDefault().postObject("phone_bound");

        assertEquals(1, subscriber.topics.size());
        assertEquals("1001", subscriber.topics.get(0));
        assertEquals("phone_bound", subscriber.event);

        WGEventCenter.getDefault().unregister(subscriber);
        // event is reset so that any delivery after unregister would show up as a non-null value.
        subscriber.event = null;
        WGEventCenter.getDefault().post("login_status_changed", data);
        WGEventCenter.getDefault().postObject("again");
        assertEquals(1, subscriber.topics.size());
        assertNull(subscriber.event);
    }
}
