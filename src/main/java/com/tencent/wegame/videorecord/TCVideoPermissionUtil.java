/*
 * Checks Android runtime permissions for recording and storage. hasPermission both checks and,
 * when any permission is missing, asks for the missing ones with request code 100 and returns
 * false. The user's answer arrives later through the activity's permission callback, not as this
 * method's return value. Below API 23 every check returns true without asking.
 */
package com.tencent.wegame.videorecord;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tencent.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class TCVideoPermissionUtil {

    /**
     * The activity's permission-result callback must match this code to recognise these requests.
     */
    private static final int PERMISSION_REQUEST_CODE=100;

	public static boolean hasRecordPermission(Activity activity) {
        boolean isHasPermissions = hasPermission(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return isHasPermissions;
	}

    public static boolean hasPermission(Activity activity, String... permission) {
        //android 6.0 以下直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 permissions are granted at install time, so nothing is checked or
            // requested.
            return true;
        }
        boolean isHasPermissions = true;
        List<String> mPermissions = new ArrayList<String>();

        // If a check throws, the permissions gathered before it are still requested, and those
        // after it are treated as granted.
        try {
	        for (String value : permission) {
	            if (ActivityCompat.checkSelfPermission(activity,value) != PackageManager.PERMISSION_GRANTED)
	            {
	                mPermissions.add(value);
	            }
	        }
        } catch (Throwable t) {
        	TLog.printStackTrace(t);
        }
        
        if (mPermissions.size() != 0) {
            // Asynchronous: returning false means a request dialog was started, not that the user
            // refused.
            ActivityCompat.requestPermissions(activity, mPermissions.toArray(new String[]{}), PERMISSION_REQUEST_CODE);
            isHasPermissions = false;
        }
        return isHasPermissions;
    }
	
	public static boolean hasSdCardPermission(Activity activity) {
		boolean hasPermission = hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return hasPermission;
	}

}
