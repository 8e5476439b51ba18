/*
 * Starts the viewer through ImageWatchActivity.launch from a plain activity, then builds the
 * viewer from the intent that launch recorded. It checks that the watcher is shown after the
 * looper runs and that back finishes the activity. Each controller goes into a list that tearDown
 * walks, so every activity made here is paused, stopped and destroyed.
 */
package com.tencent.imagewatcher;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The image viewer screen as the web and RN handlers open it: shows the pictures, back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageWatchActivityTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void viewerShowsThePicturesAndBackClosesIt() {
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        List<String> urls = Arrays.asList("file:///a.png", "file:///b.png");
        // a position outside the list opens nothing
        ImageWatchActivity.launch(caller.get(), 2, urls, true);
        // Index 2 is one past the end of a two-url list, so launch must record no start at all.
        assertNull(shadowOf(caller.get()).getNextStartedActivity());

        ImageWatchActivity.launch(caller.get(), 1, urls, true);
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        // Robolectric records started intents but does not create their activities, so the viewer
        // is built here from the recorded intent.
        ActivityController<ImageWatchActivity> controller = Robolectric.buildActivity(ImageWatchActivity.class, intent).setup();
        opened.add(controller);
        ImageWatchActivity viewer = controller.get();
        // The watcher appears through posted work, so the main looper is drained before isShown is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.imageWatcher.isShown());

        viewer.onBackPressed();
        // A second of looper time lets the delayed exit steps run; without it the activity would
        // not yet be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }
}
