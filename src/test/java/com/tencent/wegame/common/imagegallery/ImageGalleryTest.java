package com.tencent.wegame.common.imagegallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The image gallery: opens at the given picture, counts the pages as they turn, and closes without data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGalleryTest {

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
        ImageGalleryActivity.launch(caller.get(), new ImgGalleryData(1, new String[]{"file:///a.png", "file:///b.png", "file:///c.png"}), "");
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();

        ImageGalleryActivity gallery = open(intent);
        TextView focus = gallery.findViewById(R.id.focus);
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", focus.getText().toString());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", focus.getText().toString());

        // no gallery data: the screen closes
        assertTrue(open(new Intent(caller.get(), ImageGalleryActivity.class)).isFinishing());
    }
}
