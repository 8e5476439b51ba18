/*
 * Walks the full pick-and-crop flow. ImageChooseActivity asks the album for a picture, and the
 * test hands back the path of a PNG it wrote to the external cache. ImageChooseActivity then
 * starts CropImageUI, whose "使用" button produces the cropped bitmap. Feeding the crop result back
 * makes ImageChooseActivity finish with the saved file's path. Every screen opened through open()
 * is tracked and destroyed after the test.
 */
package com.tencent.wegame.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.framework.photopicker.CropImageUI;
import com.tencent.wegame.framework.photopicker.ImageChooseActivity;
import com.tencent.wegame.framework.photopicker.PPConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Choosing a picture from the album and cropping it: the caller gets the cropped image's file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoCropTest {

    /**
     * Controllers of every screen opened in a test, kept so tearDown can take each one through
     * pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds and sets up the activity and records its controller for tearDown before returning the
     * activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void aChosenPictureIsCroppedAndItsFileHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        Utils.init(app);
        // A static id read from PPConfig, set before any picker screen opens.
        PPConfig.gAndroidApplicationId = "com.tencent.wegamex";
        WGActivityHelper.sEverLaunchedFlag = true;
        File picture = new File(app.getExternalCacheDir(), "picked.png");
        // A 200×100 blue picture gives the crop a non-square source.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity caller = open(Activity.class, null);
        ImageChooseActivity.launchForChoosePicture(caller, 7, true);
        ImageChooseActivity choose = open(ImageChooseActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent);

        ShadowActivity.IntentForResult album = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(CPhotoAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album's answer is delivered by hand: a "photos" list holding the one written path,
        // under the request ImageChooseActivity made.
        shadowOf(choose).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("photos", new ArrayList<>(Collections.singletonList(picture.getAbsolutePath()))));

        ShadowActivity.IntentForResult cropRequest = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(CropImageUI.class.getName(), cropRequest.intent.getComponent().getClassName());
        CropImageUI crop = open(CropImageUI.class, cropRequest.intent);
        // The crop screen does not have mBitmap right after setup, so the test polls it every 50
        // ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (crop.mBitmap == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Idling the main looper runs anything queued there, so the screen's state is settled
        // before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup right = crop.findViewById(com.tencent.wegame.framework.app.R.id.nav_right_buttons);
        // The use button is the last child of the right-hand navigation buttons.
        TextView use = (TextView) right.getChildAt(right.getChildCount() - 1);
        assertEquals("使用", use.getText().toString());
        use.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop is 640×640 even though the source is 200×100, so the output size does not
        // follow the source size.
        assertEquals(640, CropImageUI.mCroppedBitmap.getWidth());
        assertEquals(640, CropImageUI.mCroppedBitmap.getHeight());

        // The crop result is fed back with no data; ImageChooseActivity still finishes and puts a
        // path under CHOOSED_IMAGE.
        shadowOf(choose).receiveResult(cropRequest.intent, Activity.RESULT_OK, null);
        assertTrue(choose.isFinishing());
        String path = shadowOf(choose).getResultIntent().getStringExtra(ImageChooseActivity.CHOOSED_IMAGE);
        assertNotNull(path);
        // A non-empty file shows that the cropped image was written, not just named.
        assertTrue(new File(path).length() > 0);
    }
}
