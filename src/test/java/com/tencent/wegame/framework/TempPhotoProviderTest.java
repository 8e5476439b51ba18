/*
 * Opens temp_photo.jpg for writing through InternalStorageContentProvider's URI, writes a few
 * bytes to the descriptor, and checks that the same bytes are in the file of that name in the
 * app's files directory. It also checks the provider's getType: image/jpeg for temp_photo.jpg and
 * null for any other name tried.
 */
package com.tencent.wegame.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.tencent.wegame.framework.photopicker.base.InternalStorageContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The temp-photo provider of the manifest: a camera writes through its URI into temp_photo.jpg. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TempPhotoProviderTest {

    @Test
    public void writesThroughTheUriLandInTheTempPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // The file name is appended to the provider's CONTENT_URI, which is the form a camera app
        // would be given.
        Uri photo = Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "temp_photo.jpg");

        byte[] shot = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // written through the descriptor that the provider opens (closing a ParcelFileDescriptor
        // needs JDK internals that the test JVM keeps closed)
        ParcelFileDescriptor descriptor = resolver.openFileDescriptor(photo, "w");
        try (FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor())) {
            out.write(shot);
        }
        // The file is read straight from getFilesDir, so the test checks where the provider put
        // the bytes, not just that the write succeeded.
        assertArrayEquals(shot, Files.readAllBytes(new File(app.getFilesDir(), "temp_photo.jpg").toPath()));
        assertEquals("image/jpeg", resolver.getType(photo));
        // A different file name under the same URI gets no type at all.
        assertNull(resolver.getType(Uri.withAppendedPath(InternalStorageContentProvider.CONTENT_URI, "a.png")));
    }
}
