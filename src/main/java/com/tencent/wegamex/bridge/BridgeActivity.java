/*
 * A transparent bridge screen opened with a data URI. When its business_id query parameter is "1",
 * it opens this app's system details settings page; otherwise it closes at once. When the settings
 * page returns, it checks whether the app may post notifications. If it may, it reports an
 * ENABLE_PUSH integral work for the current session user a moment later, then closes. Any touch on
 * its content also closes it.
 */
package com.tencent.wegamex.bridge;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralServiceProtocol;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BridgeActivity extends WGActivity {

    /**
     * 通知设置页面
     */
    private static final int OPEN_NOTIFY_SETTING_PAGE = 1;
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    @Override
    public void onCreate() {
        super.onCreate();
        // Zero enter and exit animations, so the bridge screen does not visibly slide in.
        overridePendingTransition(0, 0);
        String type = "";

        // Any touch on the content closes the screen, and returning false leaves the event
        // unconsumed.
        getMContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                finish();
                return false;
            }
        });

        if ((getIntent() != null) && (getIntent().getData() != null)) {
            Uri uri = getIntent().getData();
            // getQueryParameter returns null when the parameter is absent, so the equals check
            // below fails and the screen closes.
            type = uri.getQueryParameter("business_id");
        }

        // Request code 1 doubles as the business_id value, so a URI with business_id=1 takes this
        // branch.
        if (String.valueOf(BridgeActivity.OPEN_NOTIFY_SETTING_PAGE).equals(type)) {
            gotoNotificationSetting();
        } else {
            finish();
        }
    }

    public void gotoNotificationSetting() {
        Intent intent = new Intent();
        // The app details page for this package is where the user reaches the notification switch.
        // The result comes back to onActivityResult under request code 1.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, BridgeActivity.OPEN_NOTIFY_SETTING_PAGE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BridgeActivity.OPEN_NOTIFY_SETTING_PAGE) {

            // This is checked on return because the user may have changed the notification
            // permission on the settings page.
            if (areNotificationsEnabled()) {
                // Runs 100 ms later on the main thread. The activity finishes first, so this task
                // uses only the services, not the activity.
                AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                    @Override
                    public void run() {
                        IntegralServiceProtocol integralServiceProtocol = WGServiceManager.findService(IntegralServiceProtocol.class);
                        integralServiceProtocol.doIntegralWork(" 通知已开启！", WGServiceManager.findService(SessionServiceProtocol.class).userId(),
                                IntegralWorkID.INSTANCE.getENABLE_PUSH(), "", new Bundle());
                    }
                }, 100);

            }
            finish();
        }
    }

    /**
     * 判断用户是否开启通知权限
     *
     * @return true 表示开启
     */
    public boolean areNotificationsEnabled() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            return notificationManager.areNotificationsEnabled();
        }
        // On API 19 to 23 there is no public query. The hidden OP_POST_NOTIFICATION op code is
        // read by reflection and passed with this app's uid and package to checkOpNoThrow, and
        // only MODE_ALLOWED counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4以上
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = getApplicationInfo();
            String pkg = getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                // Any reflection failure is treated as notifications being enabled.
                return true;
            }
        }
        // Below API 19 the state is not queried and is reported as enabled.
        return true;

    }

}
