/*
 * Opens the album screen the way a caller does, through CPhotoAlbumActivity.launchForResult. It
 * then builds the activity from the captured intent and checks the navigation-bar title and the
 * album list. Tapping the first right-hand navigation button finishes the screen with RESULT_OK
 * and an empty "photos" list, since nothing was selected.
 */
package com.tencent.wegame.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The album screen as a caller opens it: the navigation bar with its title and send button, and the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoAlbumScreenTest {

    @Test
    public void albumScreenOpensUnderItsNavigationBarAndSendsTheSelection() {
        WGActivityHelper.sEverLaunchedFlag = true;
        // Storage read permission is granted before the album screen starts, so it is already
        // there at setup.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CPhotoAlbumActivity.launchForResult(caller, 9, 7, "确定");
        // The album activity is built from the intent the caller actually started, so it gets
        // exactly the extras launchForResult put in.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;

        ActivityController<CPhotoAlbumActivity> controller = Robolectric.buildActivity(CPhotoAlbumActivity.class, intent).setup();
        CPhotoAlbumActivity album = controller.get();
        // The title comes from the shared navigation bar's R class, while the album list below
        // uses the photopicker R class.
        TextView title = album.findViewById(com.tencent.wegame.framework.app.R.id.nav_title);
        assertEquals("选择相册", title.getText().toString());
        assertNotNull((ListView) album.findViewById(com.tencent.wegame.framework.photopicker.R.id.lv_album));

        ViewGroup right = album.findViewById(com.tencent.wegame.framework.app.R.id.nav_right_buttons);
        // The first right-hand button is the send button; with no picture chosen it still returns
        // OK, with an empty list.
        right.getChildAt(0).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertTrue(shadowOf(album).getResultIntent().getStringArrayListExtra("photos").isEmpty());
    }
}
