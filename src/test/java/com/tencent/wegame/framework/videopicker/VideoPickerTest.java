/*
 * Installs a stub provider under MediaStore.AUTHORITY whose query returns two rows, an .mp4 and an
 * .avi. The test opens the picker through VideoPickerService.launchVideoPickerActivity and waits
 * for its list to fill. It taps the one listed video, then the first right-hand navigation button,
 * and reads the TCVideoFileInfo list returned under CHOOSED_VIDEOS. The static dir is shared by
 * the test and the provider and must be set before the provider is queried.
 */
package com.tencent.wegame.framework.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.videopicker.service.VideoPickerService;
import com.tencent.wegamex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The video picker lists the media store's .mp4 and .mov videos and hands the picked one
 * back to the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPickerTest {

    /**
     * Read by MediaStoreProvider for its row paths and openFile; set in the test before the
     * provider is installed.
     */
    static File dir;

    /** The device's media store, with an .mp4 and an .avi. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, so each row's five values
            // must follow the order of the columns the picker asks for.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1L, new File(dir, "trip.mp4").getPath(), "trip.mp4", 12000L, 3L});
            // Only the .mp4 row is expected to survive, as the single-item assertion below shows.
            c.addRow(new Object[]{2L, new File(dir, "clip.avi").getPath(), "clip.avi", 5000L, 3L});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens trip.mp4 read-only, whichever video was asked for.
            return ParcelFileDescriptor.open(new File(dir, "trip.mp4"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedVideoComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGActivityHelper.sEverLaunchedFlag = true;   // as LaunchActivity leaves it
        new CacheModuleInterfaceImpl(false).onInit(app);
        dir = app.getFilesDir();
        // An empty trip.mp4 is created so that the first row's path and openFile point at a real
        // file.
        new FileOutputStream(new File(dir, "trip.mp4")).close();
        // Installed under the real MediaStore authority, so the picker's media-store queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity publishPage = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPickerService.launchVideoPickerActivity(publishPage, 9);
        Intent intent = shadowOf(publishPage).getNextStartedActivity();
        TCVideoChooseActivity picker = Robolectric.buildActivity(TCVideoChooseActivity.class, intent).setup().get();

        // The media store is read on the picker's background thread.
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Up to 100 rounds of 20 ms each. Every round idles the main looper so results posted from
        // the background thread reach the adapter, and the loop stops as soon as an item appears.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list at 1080×1920 creates the row views that
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((ViewGroup) picker.findViewById(R.id.nav_right_buttons)).getChildAt(0).performClick();
        // Finishing can depend on work posted to the main looper, so the looper is idled for up to
        // about 2 seconds until the picker finishes.
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<?> videos = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra(VideoPickerService.CHOOSED_VIDEOS);
        assertEquals(1, videos.size());
        assertEquals("trip.mp4", ((TCVideoFileInfo) videos.get(0)).getFileName());
        // 12000 is the duration in the stub row, carried into TCVideoFileInfo unchanged.
        assertEquals(12000L, ((TCVideoFileInfo) videos.get(0)).getDuration());
    }
}
