/*
 * Checks that MainActivity opens a story's audio page when it receives a media description extra,
 * both at creation and through a new intent. fromNotification builds an intent whose media id is
 * the story id. audioPagesOpened drains the activity's recorded starts and counts those whose data
 * is that story's audio link.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.media.MediaDescriptionCompat;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The music notification's tap (MGApplication makes MainActivity its activity): the main screen,
 * started or brought back with the playing track's media description, opens that story's audio page.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicNotificationTest {

    private static Intent fromNotification(String storyId) {
        // The extra key must match the key that MainActivity reads the playing track's description
        // from.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("extra_current_media_description",
                new MediaDescriptionCompat.Builder().setMediaId(storyId).build());
    }

    private static int audioPagesOpened(MainActivity main, String storyId) {
        int count = 0;
        // Reading a start removes it from the queue, so a later count sees only starts made after
        // this one.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (("wgxpage://story_audio?storyId=" + storyId).equals(started.getDataString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void notificationTapOpensTheStoryAudioPage() {
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, fromNotification("12")).setup();
        // Exactly one start is expected: the page must open once, not once for each lifecycle
        // step.
        assertEquals(1, audioPagesOpened(main.get(), "12"));

        // The pause before newIntent and the resume after it follow how a running activity
        // receives a new intent; counting for "34" checks that the new extra was used rather than
        // the old "12".
        main.pause().newIntent(fromNotification("34")).resume();
        assertEquals(1, audioPagesOpened(main.get(), "34"));
        main.pause().stop().destroy();
    }
}
