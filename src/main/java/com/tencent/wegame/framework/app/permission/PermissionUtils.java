/*
 * Wraps Android runtime-permission requests for activities: a caller asks by request codes, each
 * an index into a fixed permission table, and gets granted, refused or forbid-show callbacks.
 * requestPermissions stores the caller's listener in a static map keyed by a weak reference to the
 * activity. It then checks which permissions are still missing and either answers at once, reports
 * a permission the user blocked earlier, or starts the platform request, optionally after an
 * asynchronous pre-request hook. The activity must forward its onRequestPermissionsResult to the
 * method of the same name here, which looks up and removes the listener and dispatches the
 * outcome. The most recent code array is held in one static field shared by all requests, and four
 * global hooks can each be set once.
 */
package com.tencent.wegame.framework.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.tencent.common.log.TLog;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * activity 调用 requestXXXPermission结合 onRequestPermissionsResult 使用
 */
public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * Each code from 0 to 13 is also the index of its permission in requestPermissions, so the two
     * lists must stay in the same order; CODE_MULTI_PERMISSION lies outside that range and is used
     * only by the combined audio and storage request.
     */
    public static final int CODE_RECORD_AUDIO = 0;
    public static final int CODE_GET_ACCOUNTS = 1;
    public static final int CODE_READ_PHONE_STATE = 2;
    public static final int CODE_CALL_PHONE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_ACCESS_FINE_LOCATION = 5;
    public static final int CODE_ACCESS_COARSE_LOCATION = 6;
    public static final int CODE_READ_EXTERNAL_STORAGE = 7;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;
    public static final int CODE_READ_CONTACTS = 9;
    public static final int CODE_INSTALL_SHORTCUT = 10;
    public static final int CODE_UNINSTALL_SHORTCUT = 11;
    public static final int CODE_WRITE_CALENDAR = 12;
    public static final int CODE_READ_CALENDAR = 13;
    public static final int CODE_MULTI_PERMISSION = 100;

    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    /**
     * The launcher shortcut permissions have no Manifest constant, so their names are given as
     * literal strings.
     */
    public static final String PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
    public static final String PERMISSION_UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
    public static final String PERMISSION_WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;
    public static final String PERMISSION_READ_CALENDAR = Manifest.permission.READ_CALENDAR;

    /**
     * Pending listener per activity. WeakReference keeps identity equality, so a fresh reference
     * to the same activity is a different key; lookups must go through getActivityKey, which
     * compares the referents. Each request path removes the activity's old entry before adding its
     * own.
     */
    private static HashMap<WeakReference<Activity>, PermissionsGrant> PERMISSION_ACTIVITY_CACHE = new HashMap<>();

    /**
     * Indexed by request code; a code outside 0..13 finds no permission here and is skipped by
     * requestPermissions.
     */
    private static final String[] requestPermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            PERMISSION_INSTALL_SHORTCUT,
            PERMISSION_UNINSTALL_SHORTCUT,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
    };
    /**
     * Codes of the most recent request, handed back to listeners when a result arrives; a later
     * request from any activity overwrites them, even before an earlier result comes in.
     */
    private static int[] mRequestCodes;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, small enough to be computed in int
     * without overflow before widening to long.
     */
    private static final long request_split_time = 24*60*60*1000;
    public static String Request_Permission_Business = "";

    /**
     * Global hooks; the setters below keep the first non-null value and ignore every later call.
     */
    private static PermissionGrantForbidCallback mPermissionGrantForbidCallback;
    private static PermissionGrantGuidCallback mPermissionGrantGuidCallback;
    private static RequestPermissionBefore mRequestPermissionBefore;
    private static PermissionResultCallback mPermissionResultCallback;

    /**
     * Has effect only while no callback is stored; passing null then leaves the field unset, so a
     * later call can still set it.
     */
    public static void setPermissionGrantForbidCallback(PermissionGrantForbidCallback permissionGrantForbidCallback) {
        if(mPermissionGrantForbidCallback != null){
            return;
        }
        mPermissionGrantForbidCallback = permissionGrantForbidCallback;
    }

    /**
     * The hook stored here runs before each platform request started by requestPermissions and
     * decides, possibly asynchronously, whether that request goes ahead.
     */
    public static void setRequestPermissionBefore(RequestPermissionBefore listener) {
        if(mRequestPermissionBefore != null){
            return;
        }
        mRequestPermissionBefore = listener;
    }

    /**
     * Once set, the guide callback takes precedence over the forbid callback when
     * requestPermissions finds a permission already blocked.
     */
    public static void setPermissionGrantGuidCallback(PermissionGrantGuidCallback listener){
        if(mPermissionGrantGuidCallback != null){
            return;
        }
        mPermissionGrantGuidCallback = listener;
    }

    /**
     * The result callback is called for every forwarded result, before the listener lookup, even
     * when no listener is pending.
     */
    public static void setPermissionResultCallback(PermissionResultCallback listener){
        if(mPermissionResultCallback != null){
            return;
        }
        mPermissionResultCallback = listener;
    }

    /**
     * 获取存储的activity的key
     * @param activity
     * @return
     */
    public static WeakReference<Activity> getActivityKey(Activity activity){
        // Linear scan comparing referents by identity; keys whose activity was collected are
        // skipped but not removed. Returns null when the activity has no pending entry.
        Set<WeakReference<Activity>> keys = PERMISSION_ACTIVITY_CACHE.keySet();
        Iterator<WeakReference<Activity>> iterator = keys.iterator();
        while (iterator.hasNext()){
            WeakReference<Activity> wActivity = iterator.next();
            if(wActivity != null){
                Activity temp = wActivity.get();
                if(temp != null){
                    if(temp == activity){
                        return wActivity;
                    }
                }
            }
        }

        return null;
    }

    private static SharedPreferences getSharedPreferences(Context ct) {
        // Private preferences file holding one timestamp per permission name.
        return ct.getSharedPreferences("RequestPermissionRecord", Context.MODE_PRIVATE);
    }

    private static long getRequestPermissionTime(Context ct, String permission) {
        // Yields 0 when nothing was stored for the permission, which makes
        // checkRequestPermissionTime return true.
        return getSharedPreferences(ct).getLong(permission, 0);
    }

    private static void saveRequestPermissionTime(Context ct, String permission) {
        SharedPreferences sp = getSharedPreferences(ct);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(permission, System.currentTimeMillis());
        // commit writes synchronously, so the caller blocks until the disk write finishes.
        editor.commit(); // 没有commit，上面设置的值就不会保存到磁盘上
    }

    private static boolean checkRequestPermissionTime(Context ct, String permission) {
        long lastTime = getRequestPermissionTime(ct, permission);
        long nowTime = System.currentTimeMillis();
        // True when the stored time is more than one day old; e.g. a time 90,000,000 ms ago gives
        // true, one 3,600,000 ms ago gives false.
        return lastTime < (nowTime - request_split_time);
    }
    /**
     * 请求权限
     * @param activity
     * @param requestCode
     * @param permissionGrant
     */
    public static void requestPermission(final Activity activity, final int requestCode, PermissionGrant permissionGrant){
        // Adapts the single-code listener to the array form. It reports only element 0 of the
        // array it receives, which here is requestCode, because requestPermissions stores this
        // one-element array in mRequestCodes.
        final PermissionGrant _permissionGrant = permissionGrant;
        requestPermissions(activity, new int[]{requestCode}, new PermissionsGrant() {
            @Override
            public void onPermissionsGranted(Activity activity, int[] requestCode) {
                if(_permissionGrant != null){
                    _permissionGrant.onPermissionGranted(activity, requestCode[0]);
                }
            }

            @Override
            public void onPermissionsRefused(Activity activity, int[] requestCode) {
                if(_permissionGrant != null){
                    _permissionGrant.onPermissionRefused(activity, requestCode[0]);
                }
            }

            @Override
            public boolean onPermissionsForbidShow(Activity activity, int[] requestCode) {
                if(_permissionGrant == null){
                    return false;
                }
                boolean result = _permissionGrant.onPermissionForbidShow(activity, requestCode[0]);
                return result;
            }
        });
    }


    /**
     * 请求权限
     * @param activity
     * @param requestCode
     */
    public static void requestPermissions(final Activity activity, int[] requestCode, PermissionsGrant permissionGrant){

        // Below API 23 permissions are granted at install time, so success is reported without any
        // check and without a cache entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// 如果系统版本低于23，直接跑权限逻辑
            permissionGrant.onPermissionsGranted(activity, requestCode);
            return;
        }

        if(activity == null){
            return;
        }
        // Drop any listener still pending from an earlier request by this activity, so the new
        // listener replaces it.
        WeakReference<Activity> oldActivityKey = getActivityKey(activity);
        if(oldActivityKey != null){
            PERMISSION_ACTIVITY_CACHE.remove(oldActivityKey);
        }

        //存储cache
        WeakReference<Activity> weakRefActivity = new WeakReference<>(activity);
        PERMISSION_ACTIVITY_CACHE.put(weakRefActivity, permissionGrant);
        mRequestCodes = requestCode;

        List<String> requestList = new ArrayList<>();
        for(int code : requestCode){
            // Codes outside the table, such as CODE_MULTI_PERMISSION, are skipped; if every code
            // is skipped, requestList stays empty and the request counts as granted.
            if(code >= 0 && code < requestPermissions.length){
                String permission = requestPermissions[code];
                int checkSelfResult;
                try{
                    checkSelfResult = ActivityCompat.checkSelfPermission(activity, permission);
                }catch (RuntimeException exception){
                    // A failing permission check aborts the whole request: the listener gets the
                    // forbid-show call and its cache entry is removed.
                    permissionGrant.onPermissionsForbidShow(activity, requestCode);
                    TLog.e(TAG,"RuntimeException:" + exception.getMessage());
                    PERMISSION_ACTIVITY_CACHE.remove(weakRefActivity);
                    return;
                }

                if (checkSelfResult !=PackageManager.PERMISSION_GRANTED) {
                    requestList.add(permission);
                }
            }
        }

        // Nothing is missing, so the answer is given synchronously and the entry dropped, since no
        // platform result will arrive for it.
        if(requestList.isEmpty()){
            TLog.i(TAG, "ActivityCompat.checkSelfPermission == PackageManager.PERMISSION_GRANTED");
            if(permissionGrant != null){
                permissionGrant.onPermissionsGranted(activity, requestCode);
            }

            PERMISSION_ACTIVITY_CACHE.remove(weakRefActivity);
        }else{

            // Only the first missing permission is inspected. A non-null "request_" flag in the
            // cache service means the platform dialog was already requested for that permission.
            String stringRequestTime = WGServiceManager.findService(CacheServiceProtocol.class).get("request_"+requestList.get(0),String.class);

            // Asked before with no rationale to show is treated as the user having blocked the
            // dialog, so the platform request is skipped and the request fails at once.
            if(stringRequestTime != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, requestList.get(0))){
                PERMISSION_ACTIVITY_CACHE.remove(weakRefActivity);
                permissionGrant.onPermissionsRefused(activity, mRequestCodes);
                // The guide callback wins. Otherwise the global forbid callback runs only when the
                // listener's onPermissionsForbidShow returns false, and gets code -1, meaning the
                // first permission of the request.
                if(mPermissionGrantGuidCallback != null){
                    mPermissionGrantGuidCallback.onShowGuid(activity, mRequestCodes, parseForbidShowInfo(requestList.get(0)));
                }else if (!permissionGrant.onPermissionsForbidShow(activity, mRequestCodes) && mPermissionGrantForbidCallback != null) {
                    mPermissionGrantForbidCallback.onPermissionForbid(activity, -1, parseForbidShowInfo(requestList.get(0)));
                }
            }else {
                TLog.i(TAG, "ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
                // The hook answers through its callback, possibly later; the captured requestList,
                // activity and cache entry are used at that point.
                if(mRequestPermissionBefore != null){
                    mRequestPermissionBefore.onRequestPermissionBefore(activity, requestCode,granted -> {
                        // A destroyed activity gets neither a request nor a callback, and its
                        // entry stays in the cache.
                        if (activity.isDestroyed()) {
                            return;
                        }
                        if(granted){
                            String[] requestArrays = new String[requestList.size()];
                            requestList.toArray(requestArrays);
                            // The platform request code is always 0 here; the caller's codes
                            // travel in mRequestCodes instead. Only the first permission is
                            // flagged as asked, after the request starts.
                            ActivityCompat.requestPermissions(activity, requestArrays, 0);
                            WGServiceManager.findService(CacheServiceProtocol.class).put("request_"+requestArrays[0],"true");
                        }else{
                            // Declined by the hook: no platform dialog will answer, so the entry
                            // is removed and the listener refused here.
                            PERMISSION_ACTIVITY_CACHE.remove(weakRefActivity);
                            permissionGrant.onPermissionsRefused(activity, mRequestCodes);
                        }
                    });
                }else {
                    String[] requestArrays = new String[requestList.size()];
                    requestList.toArray(requestArrays);
                    ActivityCompat.requestPermissions(activity, requestArrays, 0);
                    WGServiceManager.findService(CacheServiceProtocol.class).put("request_"+requestArrays[0],"true");
                }
            }

        }

    }

    /**
     * 判断权限状态
     *
     * @param permissionName
     */
    public static boolean isPermissionGranted(Activity activity, String permissionName) {
        // Any RuntimeException from the check is swallowed and reported as not granted.
        boolean result = false;
        try {
            int checkSelfResult = ActivityCompat.checkSelfPermission(activity, permissionName);
            if (checkSelfResult == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * Must be called from the activity's onRequestPermissionsResult. Returns true only when a
     * pending listener was found and the results were non-empty; the platform requestCode is used
     * only as a fallback for the result callback.
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){

        if(mPermissionResultCallback != null){
            // Runs for every forwarded result, before the lookup, even for an activity with no
            // pending listener.
            mPermissionResultCallback.onResult(mRequestCodes != null ? mRequestCodes : new int[]{requestCode},grantResults);
        }

        WeakReference<Activity> weakRefActivity = getActivityKey(activity);
        if(weakRefActivity == null){
            return false;
        }

        PermissionsGrant permissionGrant = PERMISSION_ACTIVITY_CACHE.get(weakRefActivity);
        // Removed before dispatch, so each pending entry is answered at most once, and an empty
        // result array also discards it.
        PERMISSION_ACTIVITY_CACHE.remove(weakRefActivity);

        if(permissionGrant == null || grantResults == null || grantResults.length <= 0){
            return false;
        }

        boolean haveGrant = true;
        String refusedPermission = "";
        // Stops at the first refused entry; e.g. results {GRANTED, DENIED, DENIED} for {audio,
        // storage, camera} make storage the reported permission.
        for(int i = 0; i < grantResults.length; i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                haveGrant = false;
                refusedPermission = permissions[i];
                break;
            }
        }

        if(haveGrant){

            // Both branches pass mRequestCodes, not the platform code, so the listener sees the
            // codes of the latest request.
            permissionGrant.onPermissionsGranted(activity, mRequestCodes);

        }else{

            permissionGrant.onPermissionsRefused(activity, mRequestCodes);

            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, refusedPermission);

            // Short-circuit: the listener's forbid-show is asked only when no rationale should be
            // shown, and its true return suppresses the global callback.
            if (!shouldShowRequestPermissionRationale && !permissionGrant.onPermissionsForbidShow(activity, mRequestCodes)) {

                if(mPermissionGrantForbidCallback != null){
                    // The code passed is the refused permission's index in requestPermissions,
                    // equal to its CODE constant; e.g. CAMERA gives 4, and a name missing from the
                    // table gives -1.
                    mPermissionGrantForbidCallback.onPermissionForbid(activity, Arrays.asList(requestPermissions).indexOf(refusedPermission), parseForbidShowInfo(refusedPermission));
                }

            }
        }

        return true;
    }

    /**
     * 获取禁止显示提示
     *
     * @param permission
     * @return
     */
    public static String parseForbidShowInfo(String permission){
       // Location, storage, contacts/accounts and calendar pairs each share one message; any other
       // permission, such as CALL_PHONE or UNINSTALL_SHORTCUT, returns the empty string.
       String forbidShowString = "";

       if(PERMISSION_CAMERA.equals(permission)){
           forbidShowString = "你已经禁止该应用使用相机，请前往权限设置界面获取权限!";
       }else if(PERMISSION_RECORD_AUDIO.equals(permission)){
           forbidShowString = "你已经禁止该应用使用录音功能，请前往权限设置界面获取权限!";
       }else if(PERMISSION_ACCESS_FINE_LOCATION.equals(permission) || PERMISSION_ACCESS_COARSE_LOCATION.equals(permission)){
           forbidShowString = "你已经禁止该应用使用地理位置信息，请前往权限设置界面获取权限!";
       }else if(PERMISSION_READ_EXTERNAL_STORAGE.equals(permission) || PERMISSION_WRITE_EXTERNAL_STORAGE.equals(permission)){
           forbidShowString = "你已经禁止该应用使用存储卡，请前往权限设置界面获取权限!";
       }else if(PERMISSION_READ_CONTACTS.equals(permission) || PERMISSION_GET_ACCOUNTS.equals(permission) || PERMISSION_READ_CONTACTS.equals(permission)){
           forbidShowString = "你已经禁止该应用读取手机联系人信息，请前往权限设置界面获取权限!";
       }else if(PERMISSION_READ_PHONE_STATE.equals(permission)){
           forbidShowString = "你已经禁止该应用读取手机状态信息，请前往权限设置界面获取权限!";
       }else if(PERMISSION_INSTALL_SHORTCUT.equals(permission) ){
           forbidShowString = "你已经禁止该应用添加桌面快捷方式，请前往权限设置界面获取权限!";
       }else if(PERMISSION_WRITE_CALENDAR.equals(permission) || PERMISSION_READ_CALENDAR.equals(permission)){
           forbidShowString = "你已经禁止使用日历信息，请前往权限设置界面获取权限!";
       }

        return forbidShowString;
    }

    /**
     * 获取权限对应的名字
     *
     * @param permissionCodes
     * @return
     */
    public static String getPermissionName(int[] permissionCodes) {
        // Builds distinct display names joined by a separator, and codes sharing a name collapse
        // into one; e.g. {5, 6, 4} yields the location name followed by the camera name, each
        // once.
        StringBuffer permissionName = new StringBuffer("");
        for (int i = 0;i < permissionCodes.length;i++) {
            StringBuffer tempName = new StringBuffer("");
            // Codes with no case here, such as CALL_PHONE, UNINSTALL_SHORTCUT or
            // CODE_MULTI_PERMISSION, add nothing to the result.
            switch (permissionCodes[i]) {
                case PermissionUtils.CODE_ACCESS_COARSE_LOCATION:
                case PermissionUtils.CODE_ACCESS_FINE_LOCATION:
                    tempName.append("地理位置信息");
                    break;
                case PermissionUtils.CODE_GET_ACCOUNTS:
                case PermissionUtils.CODE_READ_CONTACTS:
                    tempName.append("手机联系人信息");
                    break;
                case PermissionUtils.CODE_CAMERA:
                    tempName.append("相机");
                    break;
                case PermissionUtils.CODE_READ_PHONE_STATE:
                    tempName.append("手机状态信息");
                    break;
                case PermissionUtils.CODE_RECORD_AUDIO:
                    tempName.append("录音功能");
                    break;
                case PermissionUtils.CODE_READ_EXTERNAL_STORAGE:
                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
                    tempName.append("存储");
                    break;
                case PermissionUtils.CODE_INSTALL_SHORTCUT:
                    tempName.append("添加桌面快捷方式");
                    break;
                case PermissionUtils.CODE_WRITE_CALENDAR:
                case PermissionUtils.CODE_READ_CALENDAR:
                    tempName.append("日历");
                    break;
            }
            // Duplicates are found by a substring search on the text joined so far.
            if (tempName.length() > 0 && permissionName.indexOf(tempName.toString()) < 0) {
                if(permissionName.length() > 0){
                    permissionName.append("、");
                }
                permissionName.append(tempName);
            }
        }

        return permissionName.toString();
    }

    /**
     * 语音，存储空间权限一起使用的接口
     * @param activity
     */
    public static void requestAudioAndSdcardPermission(final Activity activity, final PermissionGrant permissionGrant){
        // A null activity returns with no callback at all.
        if(activity == null){
            return;
        }
        WeakReference<Activity> oldActivityKey = getActivityKey(activity);
        if(oldActivityKey != null){
            PERMISSION_ACTIVITY_CACHE.remove(oldActivityKey);
        }

        //存储cache
        WeakReference<Activity> weakRefActivity = new WeakReference<>(activity);
        // This wrapper reports requestCode[0]; after a combined request mRequestCodes starts with
        // CODE_RECORD_AUDIO, so the listener receives 0, not CODE_MULTI_PERMISSION.
        PERMISSION_ACTIVITY_CACHE.put(weakRefActivity, new PermissionsGrant() {
            @Override
            public void onPermissionsGranted(Activity activity, int[] requestCode) {
                if(permissionGrant != null){
                    permissionGrant.onPermissionGranted(activity, requestCode[0]);
                }
            }

            @Override
            public void onPermissionsRefused(Activity activity, int[] requestCode) {
                if(permissionGrant != null){
                    permissionGrant.onPermissionRefused(activity, requestCode[0]);
                }
            }

            @Override
            public boolean onPermissionsForbidShow(Activity activity, int[] requestCode) {
                if(permissionGrant == null){
                    return false;
                }
                boolean result = permissionGrant.onPermissionForbidShow(activity, requestCode[0]);
                return result;
            }
        });

        String audioPermission = null;

        int checkResult1;
        try{
            checkResult1 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        }catch (RuntimeException exception){
            // On a failing check the wrapper entry stays in the cache and the listener gets the
            // forbid-show call with CODE_MULTI_PERMISSION.
            permissionGrant.onPermissionForbidShow(activity, CODE_MULTI_PERMISSION);
            TLog.e(TAG,"RuntimeException:" + exception.getMessage());
            return;
        }

        if (checkResult1 !=PackageManager.PERMISSION_GRANTED) {
            audioPermission = Manifest.permission.RECORD_AUDIO;
        }

        String sdcardPermission = null;

        int checkResult2;
        try{
            checkResult2 = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }catch (RuntimeException exception){
            permissionGrant.onPermissionForbidShow(activity, CODE_MULTI_PERMISSION);
            TLog.e(TAG,"RuntimeException:" + exception.getMessage());
            return;
        }

        if (checkResult2 !=PackageManager.PERMISSION_GRANTED) {
            sdcardPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }


        if(audioPermission == null && sdcardPermission == null ){
            // Both already granted: reported at once with CODE_MULTI_PERMISSION, while the wrapper
            // entry installed above stays cached until the next request replaces it.
            permissionGrant.onPermissionGranted(activity,CODE_MULTI_PERMISSION);
        }else if(audioPermission == null){
            // One permission missing: requestPermission replaces the wrapper entry with its own
            // and applies the asked-before check, the hook and the guide logic.
            requestPermission(activity, CODE_READ_EXTERNAL_STORAGE, permissionGrant);
        }else if(sdcardPermission == null){
            requestPermission(activity, CODE_RECORD_AUDIO, permissionGrant);
        }else{
            // When both are missing, the platform request carries CODE_MULTI_PERMISSION, and
            // mRequestCodes holds the audio and storage codes.
            mRequestCodes = new int[]{CODE_RECORD_AUDIO, CODE_READ_EXTERNAL_STORAGE};
            // Unlike requestPermissions, this path runs neither the pre-request hook nor the
            // asked-before check, and writes no "request_" flag.
            ActivityCompat.requestPermissions(activity, new String[]{audioPermission, sdcardPermission}, CODE_MULTI_PERMISSION);
        }


    }


    /**
     * Single-code listener that requestPermission and requestAudioAndSdcardPermission adapt to
     * PermissionsGrant; returning true from onPermissionForbidShow stops the global forbid
     * callback.
     */
    public interface PermissionGrant {
        /**
         * 允许权限
         * @param activity
         * @param requestCode
         */
        void onPermissionGranted(Activity activity, int requestCode);

        /**
         * 拒绝权限
         *
         * @param activity
         * @param requestCode
         */
        void onPermissionRefused(Activity activity, int requestCode);

        /**
         * 禁止显示弹窗
         *
         * @param activity
         * @param requestCode
         * @return true 表示不需提示，自己处理
         */
        boolean onPermissionForbidShow(Activity activity, int requestCode);
    }

    /**
     * Listener stored per activity in the cache; its array arguments are mRequestCodes or the
     * caller's codes, never the platform request code, and a true forbid-show return suppresses
     * the global forbid callback.
     */
    public interface PermissionsGrant {
        /**
         * 允许权限
         *
         * @param activity
         * @param requestCode
         */
        void onPermissionsGranted(Activity activity, int[] requestCode);

        /**
         * 拒绝权限
         *
         * @param activity
         * @param requestCode
         */
        void onPermissionsRefused(Activity activity, int[] requestCode);

        /**
         * 禁止显示弹窗
         *
         * @param activity
         * @param requestCode
         * @return true 表示不需提示，自己处理
         */
        boolean onPermissionsForbidShow(Activity activity, int[] requestCode);
    }

    /**
     * Receives -1 when requestPermissions finds the first missing permission already blocked,
     * otherwise the refused permission's table index, plus a message from parseForbidShowInfo that
     * may be empty.
     */
    public interface PermissionGrantForbidCallback{
        /**
         * 禁止显示会调用
         * code -1 表示多个权限请求中第一个权限禁止显示
         * @param activity
         * @param code
         * @param tip
         */
        void onPermissionForbid(Activity activity, int code, String tip);
    }

    /**
     * Answering false makes requestPermissions remove the pending entry and report refusal;
     * answering true starts the platform request.
     */
    public interface RequestPermissionBeforeCallback{
        /**
         * 请求权限提示callback
         *
         *  true 请求权限，false 拒绝该权限逻辑，界面展示权限被拒绝后的状态
         */
        void onRequestPermissionBefore(boolean isContinue);
    }

    /**
     * Receives the caller's codes; requestPermissions starts no platform request until this hook
     * answers through its callback.
     */
    public interface RequestPermissionBefore {
        /**
         * 当权限第一次申请之前或者申请后用户未点击再次不提醒
         * 异步调用， 该接口用于弹权限被拒绝后的话术，申请权限原因话术等
         * @param code  处理请求码集合
         */
        void onRequestPermissionBefore(Activity activity, int[] code, RequestPermissionBeforeCallback callback);
    }

    /**
     * Receives mRequestCodes and the message for the first missing permission; when set it
     * replaces the forbid callback on the early-refusal path of requestPermissions.
     */
    public interface PermissionGrantGuidCallback{
        /**
         * 引导用户到设置页
         * @param code 请求码集合
         */
        void onShowGuid(Activity activity, int[] code, String tip);
    }

    /**
     * Receives mRequestCodes when set, else the platform request code, together with the raw grant
     * results in platform order.
     */
    public interface PermissionResultCallback{
        /**
         * 权限请求结果
         * @param code  权限码集合
         * @param grantResults 请求结果
         */
        void onResult(int[] code, int[] grantResults);
    }

}
