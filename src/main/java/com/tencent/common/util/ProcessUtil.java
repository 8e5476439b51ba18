/*
 * Answers questions about the running process and app state for Android callers: process identity,
 * foreground state, app-op permissions, overlay rights and installed packages. The process checks
 * rely on currentProcessName, which finds this pid among the running app processes and caches the
 * first match in a static field, so later calls skip the system query. Both permission checks
 * share one reflective path that reads an AppOpsManager constant by name and passes it to
 * checkOpNoThrow. Failures in the reflective and resource lookups are logged and turned into false
 * or an empty string rather than thrown.
 */
package com.tencent.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtil {

    private static final String TAG = "ProcessUtil";
    /**
     * Set only when a lookup succeeds; the pid fallback is never stored, so a failed lookup is
     * retried on the next call.
     */
    private static String sProcessName;

    /**
     * Builds a debug string from the OS process id and the Java id of the calling thread, e.g.
     * "pid:1234, threadId:1".
     */
    public static String getProcessInfo() {
        int pid = android.os.Process.myPid();
        return "pid:"+ pid + ", threadId:" + Thread.currentThread().getId();
    }

    /**
     * Before Jelly Bean the package of the single top running task is compared with this app's
     * package, ignoring case. Later releases ask for this process's own importance instead and
     * count foreground or visible as in front. An exception in that path yields false.
     */
    public static boolean isAppInForeground(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
            String foregroundTaskPkg = info.get(0).topActivity.getPackageName();
            TLog.i(TAG, "foregroundTaskPkg:" + foregroundTaskPkg +", ctx pkg:" + context.getPackageName());
            return foregroundTaskPkg.toLowerCase().equals(context.getPackageName().toLowerCase());
        } else {
            try {
                ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(info);
                TLog.i(TAG, "importance:" + info.importance);
                //当调用此接口的进程在前台，importance等于 IMPORTANCE_FOREGROUND 值
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
			        || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        return isPermissionAllowed(context, OP_POST_NOTIFICATION);
    }

    public static boolean isScreenCaptureEnabled(Context context) {
        return isPermissionAllowed(context, OP_PROJECT_MEDIA);
    }

    /**
     * Requires Lollipop; below that nothing is started. The capture intent is created reflectively
     * and launched for a result, so the outcome arrives in the activity's onActivityResult with
     * requestCode. True means only that the intent was launched, not that capture was granted.
     */
    public static boolean openMediaProjection(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            Object manager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Class clazz = manager.getClass();
            Method getScreenCaptureIntent = clazz.getDeclaredMethod("createScreenCaptureIntent");
            Intent intent = (Intent) getScreenCaptureIntent.invoke(manager);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
        return false;
    }

    /**
     * True when the process name equals the bare package name, i.e. the default process rather
     * than one with a suffix.
     */
    public static boolean isUiProc(Context context) {
        return context.getPackageName().equals(currentProcessName(context));
    }

    public static boolean isGameProcess(Context context) {
        return getGameProcName(context).equals(currentProcessName(context));
    }

    /**
     * For package com.example this gives com.example:game, the name that isGameProcess matches.
     */
    public static String getGameProcName(Context context) {
        return context.getPackageName() + ":game";
    }

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String OP_PROJECT_MEDIA = "OP_PROJECT_MEDIA";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * name is the name of a constant field on the AppOpsManager class. Its int value is the op
     * code passed with this app's uid and package to checkOpNoThrow, and only MODE_ALLOWED counts
     * as allowed. Any reflection or cast failure logs and returns false.
     */
    private static boolean isPermissionAllowed(Context context, String name) {
        ApplicationInfo ai = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = ai.uid;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = manager.getClass();
            Method checkOpNoThrowMethod = clazz.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotification = clazz.getDeclaredField(name);
            // Field.get ignores its argument for a static field, so the Integer.class passed here
            // is not used as an instance.
            int value = (Integer) opPostNotification.get(Integer.class);
            return (Integer) checkOpNoThrowMethod.invoke(manager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
        return false;
    }

    /**
     * Replaces colons so a process named com.example:game gives com.example_game.
     */
    public static String getLogName(Context ctx) {
        String proc = currentProcessName(ctx);
        return proc.replace(":", "_");
    }

    public static String currentProcessName(Context context) {
        if(sProcessName != null) {
            return sProcessName;
        }
        // The elapsed time is only logged on success.
        long start = System.currentTimeMillis();
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == pid) {
                    Log.i(TAG, "get proc name takes:" + (System.currentTimeMillis() - start));
                    sProcessName = info.processName;
                    return sProcessName;
                }
            }
        }
        // On no match or a null list this returns the pid as text, e.g. "1234", and does not cache
        // it.
        return "" + pid;
    }

    /**
     * Reads the string resource app_notification_peekable_title from the other package's
     * resources. If the package or resource is missing, the exception is logged and an empty
     * string is returned.
     */
    public static String getHeadsUpNotiText(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(pkgName);
            return res.getString(res.getIdentifier("app_notification_peekable_title", "string", pkgName));
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
        return "";
    }

    /**
     * Resolves the system settings screen and returns the package of the first matching activity,
     * or empty when none resolves.
     */
    public static String querySettingPkgName(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(infos == null || infos.size() == 0) {
            return "";
        }
        return infos.get(0).activityInfo.packageName;
    }

    /**
     * Releases before N are treated as allowed without asking; from N on, Settings.canDrawOverlays
     * decides.
     */
    public static boolean isAppCanDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Settings.canDrawOverlays(context);
    }
  
    /**
     * Uses an exact, case-sensitive match against each process name that ActivityManager reports;
     * a null list gives false.
     */
    public static boolean isProcRunning (Context context, String procName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.processName.equals(procName)){
                    return true;
                }
            }
        }
        return false;
    }
}
