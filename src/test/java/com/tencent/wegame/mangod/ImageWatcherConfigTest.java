/*
 * Checks the image viewer end to end against a StubServer. The test stores picture bytes under the
 * host path that PICTURE names and starts ImageWatchActivity through its launch helper from a
 * plain caller activity. It then builds the viewer from the intent the caller recorded, waits
 * until the loading view is gone, checks that the ImageView holds a drawable, and long-presses it
 * to read the action dialog's items. The test assigns the server field, and tearDown stops that
 * server and clears the StubServer.SETTING property.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.imagewatcher.ImageWatchActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.R;
import com.tencent.wegamex.stubserver.StubServer;

import java.util.Base64;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The image viewer as MGApplication sets it up: it loads the picture from the server, and a long press offers its actions. */
@RunWith(RobolectricTestRunner.class)
public class ImageWatcherConfigTest {

    /**
     * The viewer is asked for this URL, and its host and path without the scheme are the store key
     * for the picture bytes, so the two must change together.
     */
    private static final String PICTURE = "https://static.app.example/pics/watch.png";

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void viewerLoadsThePictureAndLongPressOffersItsActions() throws Exception {
        // The stub must be running before the viewer requests PICTURE.
        server = StubServer.startForApp();
        // a picture on the static host (the seed's splash picture)
        server.store().putFile("static.app.example/pics/watch.png",
                Base64.getDecoder().decode(server.store().list("splash").get(0).getAsJsonObject().get("png").getAsString()));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records the start on the caller's shadow; building ImageWatchActivity from
        // that recorded intent is what creates the viewer, and setup drives it to resumed.
        ImageWatchActivity.launch(caller, PICTURE, Collections.singletonList(PICTURE));
        ActivityController<ImageWatchActivity> viewer = Robolectric.buildActivity(ImageWatchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();

        ImageView img = viewer.get().findViewById(R.id.img);
        View loading = viewer.get().findViewById(R.id.loading);
        // The picture loads asynchronously, so await polls until the loading view is hidden, and
        // the checks below run after that.
        LoginApp.await(() -> loading.getVisibility() == View.GONE);
        assertNotNull(img.getDrawable());
        assertEquals(View.VISIBLE, img.getVisibility());

        // performLongClick returns true only when a listener consumed the press, so this also
        // checks that the viewer set one.
        assertTrue(img.performLongClick());
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions.isShowing());
        ListView items = actions.findViewById(R.id.dialog_items);
        // Order matters: index 0 and index 1 of the dialog's adapter must hold exactly these
        // labels.
        assertEquals("下载图片", items.getAdapter().getItem(0).toString());
        assertEquals("作为表情发给微信好友", items.getAdapter().getItem(1).toString());
        actions.dismiss();
        // The viewer is taken through pause, stop and destroy so it does not outlive the test.
        viewer.pause().stop().destroy();
    }
}
