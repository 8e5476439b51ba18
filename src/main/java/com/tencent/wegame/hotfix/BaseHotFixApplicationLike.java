/*
 * Application delegate that sets up crash reporting and hot patching through Bugly and Tinker.
 * onBaseContextAttached runs first: it installs MultiDex, sets a default uncaught-exception
 * handler that exits the process, registers this object as the patch listener and installs Tinker.
 * onCreate then initialises Bugly, marking the device as a development device when a flag file
 * exists. It saves whatever default uncaught-exception handler is in place after Bugly.init.
 * Subclasses can read the saved handler and strategy, and can override initBuglyUserStrategy to
 * change what is reported.
 */
package com.tencent.wegame.hotfix;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.io.File;

public class BaseHotFixApplicationLike extends DefaultApplicationLike implements BetaPatchListener{
    public final static String TAG = "HotFixApplicationLike";
    /**
     * Null until onCreate has run.
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private CrashReport.UserStrategy userStrategy;


    public BaseHotFixApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception while probing storage is printed and ignored, so Bugly init below still
        // runs. When storage is not emulated, str stays null and the flag file name resolves
        // relative to the working directory.
        try{
            //bugly
            String str = null;
            //外部存储是否为模拟存储
            boolean sdCardExist = Environment.isExternalStorageEmulated();
            if (sdCardExist) {
                //获取根目录
                str = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            File buglyDevFlag = new File(str,"bugly_dev_flag");
            Bugly.setIsDevelopmentDevice(getApplication(), buglyDevFlag.exists());
        }catch(Exception e){
            e.printStackTrace();
        }
        // Kept in a field so subclasses can read it through getUserStrategy.
        userStrategy = new CrashReport.UserStrategy(getApplication());
        initBuglyUserStrategy(userStrategy);
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false, userStrategy);

        Log.i(TAG, "DefaultUncaughtExceptionHandler" + Thread.getDefaultUncaughtExceptionHandler());
        // Read after Bugly.init, so it captures the default handler installed at that point.
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    protected Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return uncaughtExceptionHandler;
    }
    protected CrashReport.UserStrategy getUserStrategy() {
        return userStrategy;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Installed here so classes from secondary dex files can be loaded during the rest of
        // startup.
        MultiDex.install(base);
        //hook uncaughtException, exit the process when an exception happens.
        Thread.setDefaultUncaughtExceptionHandler( new Thread.UncaughtExceptionHandler(){
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The process exits with status -1; the throwable is not logged here.
                System.exit(-1);
            }
        });

        // The listener is assigned before Tinker is installed, so this object receives the patch
        // callbacks.
        Beta.betaPatchListener = this;
        // 初始化组件
        Beta.installTinker(this);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    protected void initBuglyUserStrategy(CrashReport.UserStrategy strategyBean) {
        // Version name and patch version joined by a hyphen; for example, version name 1.2.0 with
        // patch 3 gives 1.2.0-3.
        strategyBean.setAppVersion(TinkerUtils.getAppVersionName(getApplication()) + "-" + TinkerUtils.getPatchVersion(getApplication())); //App的版本
        strategyBean.setAppChannel("defaultChannel");  //App的渠道名称
        strategyBean.setCrashHandleCallback(null);
    }

    @Override
    public void onPatchReceived(String patchFile) {

    }

    @Override
    public void onDownloadReceived(long savedLength, long totalLength) {

    }

    @Override
    public void onDownloadSuccess(String msg) {

    }

    @Override
    public void onDownloadFailure(String msg) {

    }

    @Override
    public void onApplySuccess(String msg) {
        // Among the patch callbacks, only a successful apply has an effect: it sets the shared
        // flag in TinkerUtils.
        TinkerUtils.patchApplied = true;
    }

    @Override
    public void onApplyFailure(String msg) {

    }

    @Override
    public void onPatchRollback() {

    }
}
