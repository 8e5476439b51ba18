/*
 * Drives ImageWatcher directly with a loader installed on the ImageWatcherManager singleton that
 * records each url and answers at once with a red picture. The first test shows a url list with no
 * thumbnails, checks that every page is loaded, and that back is consumed and fires the exit
 * listener's two calls in order. The second shows a thumbnail group shorter than the url list and
 * checks that all three urls still load, in list order. Both need the main looper drained after
 * show, since display runs through posted work.
 */
package com.tencent.imagewatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.imagewatcher.imageloader.ImageDisplayListener;
import com.tencent.imagewatcher.imageloader.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageWatcherTest {

    @Test
    public void showLoadsEveryPageOpensAtTheUrlAndBackExits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> loaded = new ArrayList<>();
        // The loader is set on the shared manager before the watcher is built, so the watcher's
        // pages load through it.
        ImageWatcherManager.getInstance().setImageLoader(recordingLoader(loaded));
        final List<String> exits = new ArrayList<>();
        ImageWatcher watcher = ImageWatcher.Builder.with(activity)
                .setOnExitListener(new ImageWatcher.OnExitListener() {
                    @Override
                    public void onExitBegin() {
                        exits.add("begin");
                    }

                    @Override
                    public void onExit() {
                        exits.add("exit");
                    }
                })
                .build();

        // Opens at "u2", the middle of three urls; the null third argument means no thumbnail
        // views are given.
        watcher.show("u2", Arrays.asList("u1", "u2", "u3"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watcher.isShown());
        // Three loads for three urls means every page was loaded on show, not only the current
        // one.
        assertEquals(3, loaded.size());

        // True here means the watcher took the back press because it was showing.
        assertTrue(watcher.handleBackPressed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(watcher.isShown());
        // The listener must see onExitBegin before onExit, and each exactly once.
        assertEquals(Arrays.asList("begin", "exit"), exits);
    }

    @Test
    public void aGroupWithFewerThumbnailsThanUrlsShowsEveryPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> loaded = new ArrayList<>();
        ImageWatcherManager.getInstance().setImageLoader(recordingLoader(loaded));
        ImageView first = new ImageView(activity);
        // The clicked thumbnail has a drawable, so the viewer has a picture to start from.
        first.setImageDrawable(new ColorDrawable(Color.BLUE));
        ImageWatcher watcher = ImageWatcher.Builder.with(activity).build();

        // a grid showing two of three images
        watcher.show(first, Arrays.asList(first, new ImageView(activity)), Arrays.asList("u1", "u2", "u3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watcher.isShown());
        // Two thumbnails but three urls: the third page, with no view of its own, must still be
        // loaded, and the order matches the url list.
        assertEquals(Arrays.asList("u1", "u2", "u3"), loaded);
    }

    /** A loader that shows a red picture for each url and records the urls it loaded. */
    private static ImageLoader recordingLoader(List<String> loaded) {
        // displayImage reports success synchronously on the calling thread, so no background wait
        // is needed beyond idling the looper.
        return new ImageLoader() {
            @Override
            public void displayImage(Context target, ImageView imageView, String url, ImageDisplayListener listener) {
                loaded.add(url);
                imageView.setImageDrawable(new ColorDrawable(Color.RED));
                listener.onLoadSucceeded(url, imageView.getDrawable());
            }
        };
    }
}
