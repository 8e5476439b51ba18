/*
 * Launches ImageGalleryActivity the way callers do, through launch() on a host activity. It reads
 * the started Intent and builds the gallery with open(), which keeps each controller for tearDown.
 * The first test checks the page count, the starting page and the "n/total" counter, and that an
 * Intent with no gallery data finishes. The second writes a real PNG, initialises the image
 * loader, waits for the picture to load, then taps it.
 */
package com.tencent.wegame.common.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.rn.RNNativeModulesTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The image gallery: opens at the given picture, counts the pages as they turn, and closes without data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGalleryTest {

    /**
     * Controllers of every activity built here; tearDown takes each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private ImageGalleryActivity open(Intent intent) {
        ActivityController<ImageGalleryActivity> controller = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void galleryOpensAtThePictureAndCountsThePages() {
        WGActivityHelper.sEverLaunchedFlag = true;
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        // Index 1 of three pictures: the pager opens on the second page, and the counter shows
        // index + 1 over the count, "2/3".
        ImageGalleryActivity.launch(caller.get(), new ImgGalleryData(1, new String[]{"file:///a.png", "file:///b.png", "file:///c.png"}), "");
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();

        ImageGalleryActivity gallery = open(intent);
        TextView focus = gallery.findViewById(R.id.focus);
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", focus.getText().toString());

        // Moving to index 2 shows "3/3" once the looper has run the page change.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", focus.getText().toString());

        // no gallery data: the screen closes
        assertTrue(open(new Intent(caller.get(), ImageGalleryActivity.class)).isFinishing());
    }

    /**
     * NATIVE graphics mode lets Bitmap hold, compress and decode real pixels, so the written PNG
     * can be loaded back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnTheShownPictureHidesTheFooterAndKeepsTheGalleryOpen() throws Exception {
        WGActivityHelper.sEverLaunchedFlag = true;
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // The loader gets a cache directory under the app cache and the shared OkHttp client
        // before the gallery asks it for a picture.
        WGImageLoaderUtils.init(false, app.getCacheDir().getAbsolutePath() + "/img", OkHttpClientHolder.getHttpClient());
        // A 6 x 4 red bitmap, written as a PNG into the cache directory, is the only picture; its
        // file URI is passed at index 0.
        Bitmap picture = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        ImageGalleryActivity.launch(caller.get(), new ImgGalleryData(0, new String[]{Uri.fromFile(file).toString()}), "");
        ImageGalleryActivity gallery = open(shadowOf(caller.get()).getNextStartedActivity());
        View progress = gallery.findViewById(R.id.progress);
        // Polls up to 200 times with 20 ms sleeps, about 4 s in all, until the progress view is
        // GONE; the failure hint must then be GONE too.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, gallery.findViewById(R.id.download_fail_hint).getVisibility());

        View img = gallery.findViewById(R.id.img);
        // A down and an up on the image make a tap. After one second of looper time, the gallery
        // must still be open and the footer INVISIBLE.
        RNNativeModulesTest.touch(img, MotionEvent.ACTION_DOWN, 2);
        RNNativeModulesTest.touch(img, MotionEvent.ACTION_UP, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(gallery.isFinishing());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.footer).getVisibility());
    }
}
