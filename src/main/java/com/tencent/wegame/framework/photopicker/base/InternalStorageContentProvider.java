/*
 * A content provider that serves one file, temp_photo.jpg in the app's private files directory,
 * opened read-write. Every URI passed to openFile opens that same file, whatever its path.
 * onCreate makes the empty file if it is missing, and getType maps the URI suffix to a MIME type.
 * Query, insert, delete and update do no work.
 */
package com.tencent.wegame.framework.photopicker.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class InternalStorageContentProvider extends ContentProvider {
    /**
     * Base URI announced to the content resolver when onCreate first creates the file.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.tencent.qt.qtl.file/");
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        // image/*
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");

    }

    public InternalStorageContentProvider() {
    }

    @Override
    public boolean onCreate() {
        try {
            // If file creation throws, onCreate returns false, which reports to Android that the
            // provider failed to start.
            File fBuf = new File(getContext().getFilesDir(), "temp_photo.jpg");
            if (!fBuf.exists()) {
                boolean newFile = fBuf.createNewFile();
                System.out.println("newFile = " + newFile);
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return true;
        } catch (Exception e) {
            TLog.printStackTrace(e);
            return false;
        }

    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String url = uri.toString();
        // Matching is by case-sensitive suffix: a URI ending in .jpeg gives image/jpeg, while .JPG
        // or .png give null.
        for (Map.Entry<String, String> mine : MIME_TYPES.entrySet()) {
            if (url.endsWith(mine.getKey()))
                return mine.getValue();
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // The URI is ignored apart from the error message; if the file was removed,
        // FileNotFoundException carries the URI's path.
        File f = new File(getContext().getFilesDir(), "temp_photo.jpg");
        if (f.exists())
            return (ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE));
        throw new FileNotFoundException(uri.getPath());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Do nothing
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
