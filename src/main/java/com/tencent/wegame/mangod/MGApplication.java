/*
 * Sets up the app process at startup: it always writes the global configuration, crash reporting,
 * APM and image-download reporting, and registers activity callbacks. Full setup runs only in the
 * main process, and a process whose name contains "connect" gets only logging and login-server
 * setup. In the main process, modules are initialised in two ordered batches, services are
 * registered, and auto-login starts. Crash-handler, browser-core and permission-dialog setup runs
 * on a network-I/O thread and ends by posting session observers to the main thread. Auto-login
 * runs again when the network comes back after being down.
 */
package com.tencent.wegame.mangod;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.facebook.react.ReactPackage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.bible.zhiyun.sdk.ZhiYun;
import com.tencent.bible.zhiyun.sdk.ZhiYunConfiguration;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.imagewatcher.ImageWatcherManager;
import com.tencent.launch.LaunchActivity;
import com.tencent.launch.LaunchModuleInterfaceImpl;
import com.tencent.launch.UserProtoUpdateDialogHelper;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.ApmManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.config.LogLevel;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.common.ProtocolReport;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.common.config.EnvConfig;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.imageloader.WGOkHttpStreamFetcher;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.common.utils.OkHttpToCronetBridge;
import com.tencent.wegame.common.utils.VersionUtils;
import com.tencent.wegame.common.utils.WXUtils;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.app.permission.PermissionUtils;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.framework.photopicker.PPConfig;
import com.tencent.wegame.gamelibrary.GameLibraryModuleInterfaceImpl;
import com.tencent.wegame.integral.IntegralModuleInterfaceImpl;
import com.tencent.wegame.login.LoginModuleInterfaceImpl;
import com.tencent.wegame.login.WGAccessInitHelper;
import com.tencent.wegame.login.session.Session;
import com.tencent.wegame.mangod.comment.CommentInit;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegame.mangod.jump.JumpModuleInterfaceImpl;
import com.tencent.wegame.mangod.react_modules.WeGameXReactPage;
import com.tencent.wegame.module.app.update.AppUpdateModuleInterfaceImpl;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.module.report.beacon.WGUncaughtExceptionHandler;
import com.tencent.wegame.module.report.mta.BeaconHelper;
import com.tencent.wegame.module_musicplayer.MusicPlayerModule;
import com.tencent.wegame.musicplayer.MusicConfigManager;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.rn.FrescoHelper;
import com.tencent.wegame.rn.RNLauncherModuleInterfaceImpl;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegame.user.UserModuleInterfaceImpl;
import com.tencent.wegame.web.WebModuleService;
import com.tencent.wegame.web.WebViewHelper;
import com.tencent.wegamex.R;
import com.tencent.wegamex.components.refreshlayout.WGLoadingFooter;
import com.tencent.wegamex.components.smartprogress.ProgressDialog;
import com.tencent.wegamex.flutter.core.FlutterCore;
import com.tencent.wegamex.hook.HookUtils;
import com.tencent.wegamex.module.WGModuleInterface;
import com.tencent.wegamex.permissionhandler.PermissionDialogHelper;
import com.tencent.wegamex.personalmessage.PersonalMessageService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.FileUploaderServiceProtocol;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.uploader.FileUploaderService;
import com.tencent.wegamex.uploader.txcos.YunCosManager;
import com.tencent.wglogin.authsuite.WGLogin;
import com.tencent.wglogin.datastruct.AuthError;
import com.tencent.wglogin.datastruct.SsoAuthType;
import com.tencent.wglogin.framework.common.ALog;
import com.tencent.wglogin.framework.common.LogListener;
import com.tencent.wglogin.framework.utils.PackageUtils;
import com.tencent.wglogin.wgaccess.WGAccessInstance;
import com.tencent.wglogin.wgaccess.service.WGAccessService;
import com.tencent.wglogin.wgauth.OnThirdTokenRefreshListener;
import com.tencent.wglogin.wgauth.WGAuthEvent;
import com.tencent.wglogin.wgauth.WGAuthManager;
import com.tencent.wglogin.wgauth.WGLicense;
import com.tencent.wglogin.wgauth.report.LoginSuccessRateReporService;
import com.tencent.wglogin.wgauth.report.LoginSuccessRateReportInterface;
import com.tencent.wgx.utils.AppDirectoryUtils;
import com.tencent.wgx.utils.dialog.DialogUtils;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class MGApplication extends Application {

    static final String TAG = "MGApplication";
    /**
     * Crash-report strategy built by initBuglyUserStrategy in every process; the main process also
     * hands it to the crash handler's initCrash on the background thread.
     */
    CrashReport.UserStrategy userStrategy;
    /**
     * Every module passed through initAndAppendModules, kept in the order its onInit ran.
     */
    private List<WGModuleInterface> allModules = new ArrayList<>();

    /**
     * Comma-separated server list, passed unchanged to WGLogin.init in processAutoLogin and to
     * WGAccessService.initServerConfig in the connect process.
     */
    private String vipInfo = "203.0.113.1,203.0.113.2,203.0.113.3,203.0.113.4";
    /**
     * Login server base URL, chosen in onCreate from EnvConfig.isTestEnv(); it is empty until
     * then, so it must be set before either login path reads it.
     */
    private String wgServer = "";
    /**
     * Static, so the once-only guard in initShare covers the whole process, not one Application
     * instance.
     */
    private static Boolean shareHasInit = false;
    /**
     * Started at most once; processAutoLogin can run again on network recovery, and the null check
     * there stops a second monitor from being created.
     */
    private WGAuthManager.AuthMonitor authMonitor;
    /**
     * Created lazily in registerNetworkBroadcast, so that method registers at most one network
     * broadcast.
     */
    private NetworkStateUtils.NetStatusChangedCallback netStatusChangedCallback;
    /**
     * Created in initBuglyUserStrategy before crash reporting starts, and reused in the background
     * task to call initCrash.
     */
    private WGUncaughtExceptionHandler wgUncaughtExceptionHandler;
    /**
     * Last known network availability; auto-login runs again only when this is false and the
     * current check reports available.
     */
    private boolean hasNetwork = false;
    /**
     * Lets the network callback skip its first call after registration without touching
     * hasNetwork.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate() {
        // Utils must be initialised first because later helpers, such as
        // ActivityUtils.getTopActivity in the permission dialogs, depend on it.
        Utils.init(getApplication());
        // External files storage can be unavailable, in which case getExternalFilesDir returns
        // null and the dereference throws; the catch then places the same directory tree under the
        // internal cache dir.
        try {
            File filesDir = getApplication().getExternalFilesDir(null);
            AppDirectoryUtils.init(filesDir.getAbsolutePath() + File.separator +
                    "tencent" + File.separator + GlobalConfig.gAppRootDirName + File.separator);
        } catch (Exception e) {
            File filesDir = getApplication().getCacheDir();
            AppDirectoryUtils.init(filesDir.getAbsolutePath() + File.separator +
                    "tencent" + File.separator + GlobalConfig.gAppRootDirName + File.separator);
            e.printStackTrace();
        }
        // Picks the login server by environment; it must be set here because both the main-process
        // auto-login and the connect-process branch read it.
        wgServer = EnvConfig.isTestEnv() ? "https://testlogin.app.example" : "https://login.app.example";

        // Runs before super.onCreate and before any other setup, so the hidden-API warning flag is
        // already set when later code makes reflective calls.
        closeAndroidPDialog();
        // Fills in the GlobalConfig statics that later steps read, such as the release flag for
        // logging and the page scheme for permission settings links.
        initGlobalConfig();
        super.onCreate();
        HookUtils.registerInfoReceiver(getApplicationContext());
        OkHttpToCronetBridge.Companion.setContext(this);
        // Runs before the process check, so crash reporting is set up in every process, not only
        // the main one.
        initBuglyUserStrategy();
        // The main process is the one whose name equals the package name; other processes of the
        // app fall through to the connect check or skip this block.
        if (isMainProcess(getApplication().getApplicationContext())) {
            FrescoHelper.INSTANCE.init();
            // Called with the process tag "main"; the connect process sets up WGAccessService
            // separately in the else branch.
            WGAccessInstance.getInstance().initialize(getApplication(), "main", EnvConfig.isTestEnv());
            // Image loading shares the app-wide OkHttp client and uses the image cache directory
            // set up at the top of onCreate.
            WGImageLoaderUtils.init(
                    GlobalConfig.gIsReleaseVersion,
                    AppDirectoryUtils.imageCacheDirectory(),
                    OkHttpClientHolder.getHttpClient());

            // Every SmartRefreshLayout created after this uses WGLoadingFooter as its footer,
            // unless the layout sets its own.
            SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new WGLoadingFooter(context));

            PPConfig.gAndroidApplicationId = GlobalConfig.gAndroidApplicationId;
            initSmartProgress();

            //初始化日志系统
            TLog.enableFileAppender(true, AppDirectoryUtils.logDirectory(), getProcessName(MGApplication.this));
            // Debug logging is on only in non-release builds, following the flag written by
            // initGlobalConfig.
            TLog.enableDebug(!GlobalConfig.gIsReleaseVersion);

            //初始化EventBus
            WGEventCenter.getDefault().register(this);

            //初始化各模块基础功能
            initAndAppendModules(new ArrayList<WGModuleInterface>(){{
                // Each element is built inside the list's initialiser, in the order listed;
                // initAndAppendModules then calls onInit in that same order.
                add(new CacheModuleInterfaceImpl(EnvConfig.isTestEnv()));
                add(new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY"));
                add(new IntegralModuleInterfaceImpl());
                add(new LoginModuleInterfaceImpl());
                add(new UserModuleInterfaceImpl());
            }});

            // These services are registered after the first module batch and before the second, so
            // second-batch modules can look them up during onInit.
            WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
            WGServiceManager.getInstance().registerService(RemoteConfigServiceProtocol.class, new RemoteConfigManager());
            WGServiceManager.getInstance().registerService(FileUploaderServiceProtocol.class, new FileUploaderService());

            // Runs on the main thread about 5 seconds later, and only if a session service has
            // been registered by then; otherwise the config query is skipped.
            AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                @Override
                public void run() {
                    if (WGServiceManager.findService(SessionServiceProtocol.class) != null) {
                        Session.Companion.getInstance().queryConfigInfo();
                    }
                }
            }, 5000);

            /**
             * 初始化各模块业务功能
             */
            initAndAppendModules(new ArrayList<WGModuleInterface>() {{
                // Runs while the second batch is being built, so it relies on the report service
                // already being registered; the result of findService is used without a null
                // check.
                String preloadedModules = WGServiceManager.findService(ReportServiceProtocol.class).getCustomProperty("preloaded_rn_modules", "wegame_game_detail:wegame_aboutus:game_strategy_home:wegame_personal_center:wegame_camp_tab:wegame_game_hot_rank:wegame_publish_button");
                // Splitting on ':' turns the default value into seven module ids, starting with
                // "wegame_game_detail" and ending with "wegame_publish_button".
                String[] preloadedModuleIdArray = preloadedModules.split(":");
                add(new RNLauncherModuleInterfaceImpl(false, new ArrayList<ReactPackage>() {
                    {
                        add(new WeGameXReactPage());
                    }
                }, Arrays.asList(preloadedModuleIdArray)));
                add(new AppModuleInterfaceImpl());
                add(new WebModuleService());
                add(new StoryModuleService());
                add(new AppUpdateModuleInterfaceImpl());
                // The test environment gets console output and debug-level logs; otherwise logs
                // are warning level. At most 100 downloaded videos are kept in the cache.
                CloudPlayerModuleConfig cloudPlayerModuleConfig = new CloudPlayerModuleConfig.Builder()
                        .isConsoleEnabled(EnvConfig.isTestEnv())
                        .setLogLevel(EnvConfig.isTestEnv() ? LogLevel.LOG_LEVEL_DEBUG : LogLevel.LOG_LEVEL_WARN)
                        .setMaxDownloadVideoCacheItems(100)
                        .build();
                add(new CloudPlayerModuleImpl(cloudPlayerModuleConfig));
                add(new LaunchModuleInterfaceImpl());
                add(new CommentModule());
                add(new PersonalModuleInterfaceImpl());
                add(new PhoneBindModule());
                add(new MusicPlayerModule());
                add(new JumpModuleInterfaceImpl());
                add(new GameLibraryModuleInterfaceImpl());
            }});

            // Runs after both module batches have finished onInit.
            CommentInit.initComment(getApplication());


            //根据登录历史自动登录
            processAutoLogin();

            // Registered after the first processAutoLogin call, so later runs come only from the
            // network-change callback.
            registerNetworkBroadcast();

            // Slower setup goes to the network-I/O executor so it does not hold up onCreate; the
            // last step, onPermissionGranted, posts back to the main thread.
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    String dir = AppDirectoryUtils.logDirectory();

                    // Logs are gathered for the current process name and for "video".
                    List<String> extraProcessList = new ArrayList<String>() {{
                        add(getProcessName(MGApplication.this));
                        add("video");
                    }
                    };

                    // Passes the handler that is the default at this moment, which lets initCrash
                    // build on what Bugly and earlier code installed.
                    if (wgUncaughtExceptionHandler != null) {
                        wgUncaughtExceptionHandler.initCrash(getApplication(), dir, extraProcessList,
                                Thread.getDefaultUncaughtExceptionHandler(), userStrategy);
                    }
                    // Only starts the browser core if permission has already been shown; otherwise
                    // onUserProtoGranted starts it later.
                    initX5SDK();
                    initPermissionCallback();
                    YunCosManager.getInstance().init(getApplicationContext());
                    //点击由三方进入App，但当前有模块并不支持；或业务上的Url检查发现无效，打印警告日志
                    OpenSDK.getInstance().setNonSupportIntentHandler(new OpenSDK.NonSupportIntentHandler() {
                        @Override
                        public void handle(Activity activity, String errorMsg) {
                            // Logs a warning only for a non-empty message that is not a valid URL
                            // and is not the web-finish-loading scheme; nothing is shown to the
                            // user.
                            if (!TextUtils.isEmpty(errorMsg) && !WebViewHelper.isValidUrl(errorMsg)
                                    && !"wgwebstate://web_finish_loading".equals(errorMsg)) {
                                TLog.w(TAG, "open url " + errorMsg + " is not valid url");
                            }
                        }
                    });

                    // Called last, so the session observers are set up only after the crash,
                    // permission and uploader setup above.
                    onPermissionGranted();
                }
            });

            // Message listening starts right after background setup is queued, not after it
            // completes.
            PersonalMessageService.Companion.getInstance().startListening();


            MusicConfigManager.getInstance().setNotificationActivity(MainActivity.class);
            // 设置图片加载以及长按监听
            ImageWatcherManager.getInstance().setImageLoader(WGImageWatcherConfigUtil.createImageLoader());
            ImageWatcherManager.getInstance().setOnImageLongPressedListener(WGImageWatcherConfigUtil.createOnImageLongPressedListener());

            // Flutter is initialised last in the main-process branch, after image watcher and
            // music config.
            FlutterCore.getInstance().init(getApplicationContext());
        } else if (("" + getProcessName(getApplication())).contains("connect")) {
            // The connect process gets its own log file, named after its process; the string
            // concatenation above turns a null process name into "null" so contains never throws.
            TLog.enableFileAppender(true, AppDirectoryUtils.logDirectory(), getProcessName(getApplicationContext()));
            TLog.enableDebug(!GlobalConfig.gIsReleaseVersion);
            // Login library logs are sent to TLog; wtloginLogListener is a field initialiser, so
            // it is already set before onCreate runs.
            ALog.setLogListener(wtloginLogListener);
            WGAccessService.initServerConfig(wgServer, vipInfo);
        }

        // Runs in every process; the callbacks give APM the user, app and version values.
        ApmManager.setMtaReportMonitor(new ApmBaseManger.ReportMtaService() {
            @Override
            public long getUin() {
                // Numeric user ids are parsed directly; a non-numeric id such as "abc" fails
                // parsing and falls back to the absolute hashCode, while an empty or missing id
                // gives 0.
                String userid = "";
                long uin = 0;
                try {
                    userid = WGServiceManager.findService(SessionServiceProtocol.class).userId();
                    uin = Long.parseLong(userid);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(userid)) {
                        uin = Math.abs(userid.hashCode());
                    }
                }
                return uin;
            }

            @Override
            public int getAppId() {
                return 20006;
            }

            @Override
            public int getAppProtocolNum() {
                // Any failure reading the version code returns 0 rather than throwing into APM.
                int gAppProtocolNum = 0;
                try {
                    gAppProtocolNum = VersionUtils.getVersionCode();
                } catch (Exception e) {
                }
                return gAppProtocolNum;
            }

            @Override
            public String getAppVersionName() {
                // Any failure reading the version name returns an empty string.
                String gAppVersionName = "";
                try {
                    gAppVersionName = VersionUtils.getVersionName();
                } catch (Exception e) {
                }
                return gAppVersionName;
            }

            @Override
            public String getAppIdOfWX() {
                return null;
            }

            @Override
            public String getChannelIdOfWX() {
                return null;
            }

            @Override
            public void mtaReportHelper(String eventName, Properties properties) {
            }

            @Override
            public void uploadLog() {
            }
        }).start(getApplication());

        // Runs in every process: a sample rate of 1 reports every sample, with a count limit of 10
        // and an interval of 60000 ms.
        ZhiYun.initialize(this, new ZhiYunConfiguration.Builder()
                .setAppId(5000001)
                .setCountLimit(10)
                .setInterval(60000L)
                .setSampleRate(1f).build());

        WGOkHttpStreamFetcher.ImageDownloader.addListener(new WGOkHttpStreamFetcher.DownloaderCallbackInner() {
            @Override
            public void onDataFinished(String url, float timeCost, float dataSize) {
                // Downloads with no URL are not reported; the time is multiplied by 1000 and the
                // size by 1024 and then truncated, so 0.25 and 3.5 become 250 and 3584.
                if (url != null) {
                    TLog.d("ZhiyunIMGReporter", url);
                    ZhiYun.command("image.download")
                            .resultCode(0)
                            .timeCost((long) (timeCost * 1000))
                            .responseSize((long) (dataSize * 1024))
                            .url(url)
                            .report();
                }
            }

            @Override
            public void onDataFailed(String url, Exception e) {
                // The stack trace is printed even when the URL is null; only the report needs a
                // URL. A failure reports zero time and size, with an error code mapped from the
                // exception.
                e.printStackTrace();
                if (url != null) {
                    ZhiYun.command("image.download")
                            .resultCode(ZhiyunProtocolReporter.Companion.getErrorCode(e))
                            .timeCost(0)
                            .responseSize(0)
                            .url(url)
                            .report();
                }
            }
        });

        // Protocol reporting goes through ZhiyunProtocolReporter, registered under its own class
        // as the key.
        ProtocolReport.instance().registerReporter(ZhiyunProtocolReporter.class, new ZhiyunProtocolReporter());

        // Registered last, in every process.
        registerActivityLifecycleCallback();
    }

    /**
     * All modules get onInit before any is added to allModules, so an exception in one onInit
     * stops the whole batch from being recorded.
     */
    private void initAndAppendModules(List<WGModuleInterface> modules){
        for(WGModuleInterface wgmi: modules){
            wgmi.onInit(getApplication());
        }

        allModules.addAll(modules);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide and Fresco are set up only in the main process, so only that process passes memory
        // callbacks to them.
        if (isMainProcess(getApplication().getApplicationContext())) {
            Glide.with(getApplication()).onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isMainProcess(getApplication().getApplicationContext())) {
            // The same trim level goes to both image pipelines, Glide first and then Fresco.
            Glide.with(getApplication()).onTrimMemory(level);

            FrescoHelper.INSTANCE.trimMemory(level);
        }
    }

    private void setUserInfo() {
        // Returns quietly if no session service is registered, so both observers below can assume
        // it exists.
        if (WGServiceManager.findService(SessionServiceProtocol.class) == null) {
            return;
        }

        // observeForever has no lifecycle owner and is never removed here, so these observers stay
        // for the life of the process; LiveData also requires this call on the main thread, which
        // onPermissionGranted ensures.
        LiveData<SessionServiceProtocol.SessionState> sessionState = WGServiceManager.findService(SessionServiceProtocol.class).getSessionState();
        if (sessionState != null) {
            // Sets the user id right away on ticket or guest success.
            sessionState.observeForever(new Observer<SessionServiceProtocol.SessionState>() {
                @Override
                public void onChanged(SessionServiceProtocol.SessionState sessionState) {
                    SessionServiceProtocol protocol = WGServiceManager.findService(SessionServiceProtocol.class);
                    if (sessionState == SessionServiceProtocol.SessionState.TICKET_SUCCESS ||
                            sessionState == SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
                        String userId = protocol.userId();
                        setUserId(userId);
                    }
                }
            });

        }

        // Also handles ticket or guest success; the id is read on the notifying thread, but
        // setUserId and the close run in a main-thread task.
        WGServiceManager.findService(SessionServiceProtocol.class).getSessionState().observeForever(new Observer<SessionServiceProtocol.SessionState>() {
            @Override
            public void onChanged(SessionServiceProtocol.SessionState sessionState) {
                SessionServiceProtocol protocol = WGServiceManager.findService(SessionServiceProtocol.class);
                if (sessionState == SessionServiceProtocol.SessionState.TICKET_SUCCESS ||
                        sessionState == SessionServiceProtocol.SessionState.GUEST_SUCCESS) {
                    String userId = protocol.userId();
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "onChanged setUserInfo = " + userId);
                            setUserId(userId);
                            // A guest session closes the WGAccessInstance, while a ticket session
                            // leaves it open.
                            if (sessionState != SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                                try {
                                    WGAccessInstance.getInstance().close();
                                } catch (Exception e) {
                                    TLog.printStackTrace(e);
                                }
                            }
                        }
                    });

                }
            }
        });

    }

    /**
     * Sets the same id for Beacon and crash reports; a failure in either is logged and not
     * rethrown, but if Beacon throws the crash report id is not set.
     */
    private void setUserId(String uid) {
        try {
            BeaconHelper.INSTANCE.setUserId(uid);
            CrashReport.setUserId(getApplication(), uid);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Protected, and called from onCreate before the process check, so every process sets a device
     * id on the strategy and calls Bugly.init.
     */
    protected void initBuglyUserStrategy() {
        userStrategy = new CrashReport.UserStrategy(getApplication());
        userStrategy.setDeviceID(HookUtils.getDeviceUUID(this));
        // Reuses an existing handler, so calling this more than once keeps one instance.
        if (wgUncaughtExceptionHandler == null) {
            wgUncaughtExceptionHandler = new WGUncaughtExceptionHandler();
        }
        wgUncaughtExceptionHandler.initCrashStrategyBean(getApplication(), userStrategy);
        // The strategy must be fully configured before Bugly.init, since it is passed in here.
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true, userStrategy);
        Log.i(TAG, "DefaultUncaughtExceptionHandler" + Thread.getDefaultUncaughtExceptionHandler());
    }

    /**
     * Sets process-wide static values; release flag true means debug logging stays off in both the
     * main and connect branches.
     */
    private void initGlobalConfig() {
        GlobalConfig.gAndroidApplicationId = "com.tencent.wegamex";
        GlobalConfig.gPageScheme = getApplication().getResources().getString(R.string.app_page_scheme);
        GlobalConfig.gAppRootDirName = "WeGame";
        GlobalConfig.gServerAppId = 10001;
        GlobalConfig.gClientType = 1000002;
        GlobalConfig.gWebUserAgentMark = "wgxapp";
        GlobalConfig.gRequestUrlPrefix = "https://api.app.example/biz_req?";
        GlobalConfig.gTestRequestUrlPrefix = "https://testapi.app.example/biz_req?";
        GlobalConfig.gCommentAppIdForStory = 30;
        GlobalConfig.gCommentAppIdForJH = 31;
        GlobalConfig.gVersionCode = 1704791888;
        GlobalConfig.gVersionName = "2.11.15";
        GlobalConfig.gIsReleaseVersion = true;
        GlobalConfig.gStaticFileUrlPrefix = "https://static.app.example";

        // The launch activity is registered as the launcher class for WGActivityHelper.
        WGActivityHelper.launcherClazz = LaunchActivity.class;

        // JS bundles are never loaded from a debug source.
        EnvConfig.setUseDebugJSBundleSource(false);
    }

    private void initSmartProgress() {
        ProgressDialog.setContentLayout(R.layout.progress_dialog);
        ProgressDialog.setAnimationResId(com.tencent.launch.R.drawable.loading_dark);
    }

    /**
     * Guarded by the permission check so the browser core is not set up until consent has been
     * given; both this and onUserProtoGranted call it, so it can run twice.
     */
    private void initX5SDK() {
        if (UserProtoUpdateDialogHelper.hasShowPermission()) {
            //腾讯X5浏览器SDK初始化
            QbSdk.initX5Environment(getApplication().getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    Log.d("app", " onViewInitFinished is " + isX5Core);
                }

                @Override
                public void onCoreInitFinished() {

                }
            });
        }
    }

    /**
     * Event bus callback, reachable because onCreate registers this object with WGEventCenter in
     * the main process.
     */
    @TopicSubscribe(topic = "onUserProtoGranted")
    public void onUserProtoGranted() {
        initX5SDK();
    }

    /**
     * 注册网络改变的广播
     */
    private void registerNetworkBroadcast() {
        // The null check makes this idempotent: one callback and one broadcast registration per
        // process.
        if (netStatusChangedCallback == null) {
            netStatusChangedCallback = new NetworkStateUtils.NetStatusChangedCallback() {
                @Override
                public void callback(int netType) {
                    // Skips only the first call; hasNetwork stays false, so if the next call
                    // reports a network, auto-login runs even without a real outage.
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }
                    boolean isAvaliable = NetworkStateUtils.isNetworkAvailable(getApplication());
                    // Runs auto-login only on a change from no network to network: unavailable
                    // then available triggers it, available then available does not.
                    if (!hasNetwork && isAvaliable) {
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                processAutoLogin();
                            }
                        });
                    }
                    // Updated on every call after the first, including when the network goes down.
                    hasNetwork = isAvaliable;
                }
            };
            // getApplication is this Application, so the registration lasts as long as the
            // process.
            NetworkStateUtils.registerNetworkBroadcast(getApplication(), netStatusChangedCallback);
        }
    }

    /**
     * 根据登录历史自动登录
     */
    private void processAutoLogin() {
        // The login success-rate reporter is set only outside the test environment; in the test
        // environment no reporter is set here.
        if (!EnvConfig.isTestEnv()) {
            LoginSuccessRateReporService.setLoginSuccessRateReportInterface(new LoginSuccessRateReportInterface() {
                @Override
                public void report(String key, Properties properties) {
                    WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(getApplication(), key, properties);
                }
            });
        }
        //获取到微信Token刷新后再登录
        WGLogin.setOnThirdTokeChangeListener(new OnThirdTokenRefreshListener() {
            @Override
            public void onRefreshChange(String thirdToken, Map<String, byte[]> ticketMap) {
                // The log shows only whether a token exists, not the token; the posted event lets
                // waiting callers retry once a third-party token has been refreshed.
                TLog.i(TAG, "onRefreshChange thirdToken:" + (thirdToken != null ? "present" : "null"));
                //微信Token刷新后，触发这个事件告诉外部重试
                WGEventCenter.getDefault().post("OnThirdTokenRefresh");
            }
        });

        //关联日志输出
        ALog.setLogListener(wtloginLogListener);

        //自动登录
        WGLogin.init(getApplication(),
                EnvConfig.isTestEnv(),
                new WGAuthManager.OnRequestWTListener() {
                    @Override
                    public void onWTSuccess(String wtToken) {
                        // On success the session is told about the ticket first, then the access
                        // layer is initialised.
                        TLog.v(TAG, "processAutoLogin login wt Success!!!");
                        TLog.i(TAG, "processAutoLogin new webtoken:" + (WGLogin.requestWT() != null ? "present" : "null"));
                        /**
                         * 登录成功，通知session管理类去拉取用户信息等
                         */
                        Session.Companion.getInstance().notifyTicketSuccess();

                        WGAccessInitHelper.Companion.init(MGApplication.this.getApplication());
                    }

                    @Override
                    public void onWTError(AuthError error) {

                    }
                },
                true,
                wgServer,
                vipInfo);

        // Runs right after init, so a license of type WT is logged out before the license is
        // checked below.
        forceLogoutWtQQHelper();

        WGLicense wgLicense = WGLogin.getWGLicense();
        TLog.i(TAG, "processAutoLogin license:" + wgLicense);
        TLog.i(TAG, "processAutoLogin webtoken:" + (WGLogin.requestWT() != null ? "present" : "null"));

        //AUTH登录拉取信息
        if (wgLicense != null && wgLicense.isValid()) {
            // Tells the session about a login only if it is not already in TICKET_SUCCESS, so a
            // valid license does not trigger a second fetch.
            if (Session.Companion.getInstance().getSessionState().getValue() != SessionServiceProtocol.SessionState.TICKET_SUCCESS) {
                /**
                 * 登录成功，通知session管理类去拉取用户信息等
                 */
                Session.Companion.getInstance().notifyLoginSuccess();
            }
        }

        // Checked on every processAutoLogin call; only the first call creates and starts the
        // monitor.
        if (authMonitor == null) {
            authMonitor = (Objects.requireNonNull(WGAuthManager.getInstance())).new AuthMonitor() {
                @Override
                protected void onAuthEvent(WGAuthEvent event) {
                    //登录状态变化处理
                    Log.i(TAG, "woqu onAuthEvent event:" + event);
                    // Only AUTH_CLEARED is handled, which logs the session out; all other events
                    // are just logged.
                    switch (event.getEventType()) {
                        case AUTH_CLEARED:
                            Session.Companion.getInstance().onLogout();
                            break;
                        default:
                            break;
                    }
                }
            };
            authMonitor.start();
        }
    }

    /**
     * 如果WG登录的授权类型是WT，强制登出
     */
    private void forceLogoutWtQQHelper() {
        // Does nothing without a license; a license of type WT causes a logout, so the license
        // read afterwards may differ.
        WGLicense wgLicense = WGLogin.getWGLicense();
        if (wgLicense == null) {
            return;
        }
        if (wgLicense.getAuthType() == SsoAuthType.WT) {
            TLog.i(TAG, "forceLogoutWtQQHelper");
            WGLogin.logout();
        }
    }

    /**
     * Sends each login log level to the TLog method of the same level.
     */
    private LogListener wtloginLogListener = new LogListener() {
        @Override
        public void v(String tag, String msg) {
            TLog.v(tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            TLog.d(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            TLog.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            TLog.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            TLog.e(tag, msg);
        }
    };

    /**
     * 是否为主进程
     */
    private static boolean isMainProcess(Context applicationContext) {
        // Compares the package name with the current process name; a null process name gives
        // false, not an exception.
        return applicationContext.getPackageName().equals(getProcessName(applicationContext));
    }

    /**
     * 获取当前进程名
     */
    private static String getProcessName(Context context) {
        // Used by isMainProcess, the connect check, and the TLog and crash file names.
        return ConfigManager.obtainProcessName(context);
    }

    /**
     * 关闭 android P 系统的隐藏API警告弹窗
     */
    private void closeAndroidPDialog() {
        // The two attempts are in separate try blocks, so a failure here does not skip the
        // ActivityThread step.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the hidden-API warning flag on the current ActivityThread so the framework treats
        // that warning as already shown.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null target.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts setUserInfo to the main thread, which observeForever requires; it is called from the
     * background setup task.
     */
    public void onPermissionGranted() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                setUserInfo();
            }
        });
    }

    /**
     * synchronized plus the static flag means share setup runs at most once per process; the flag
     * is set before init, so a failed init is not retried.
     */
    public synchronized static void initShare(Context context) {
        if (shareHasInit) {
            return;
        }
        shareHasInit = true;
        String weiboAppId = PackageUtils.getAppMetaData(context.getApplicationContext(), "weibo_appid");
        if (weiboAppId != null) {
            // Uses the weibo_appid meta-data without its first character when present, or an empty
            // id when it is absent.
            ShareInit.INSTANCE.init("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", weiboAppId.substring(1));
        } else {
            ShareInit.INSTANCE.init("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID","");
        }
        // WX setup runs whether or not the meta-data was found.
        WXUtils.INSTANCE.initWX("YOUR_WX_APP_ID");
    }

    /**
     * Installs the four permission callbacks: denial toast, pre-request dialog, dismiss on result,
     * and settings guide.
     */
    private void initPermissionCallback() {
        // 禁止后提示
        PermissionUtils.setPermissionGrantForbidCallback(new PermissionUtils.PermissionGrantForbidCallback() {
            @Override
            public void onPermissionForbid(Activity activity, int requestCode, String forbitInfo) {
                // The toast is shown only if there is an activity and a non-empty message, and it
                // is posted to the main thread.
                if (activity != null && !TextUtils.isEmpty(forbitInfo)) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(forbitInfo);
                        }
                    });
                }
            }
        });

        //请求权限前提示
        PermissionUtils.setRequestPermissionBefore((activity, permissionIds, callback) -> {
            // The tip text is built on the caller's thread; the dialog is built and shown on the
            // main thread.
            String tips = parseRequestShowInfo(permissionIds);
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {

                    StringBuffer showContent = new StringBuffer();
                    showContent.append(tips);

                    // Checks storage, camera, then calendar, so only the first matching
                    // explanation is added even if the tip names several permissions.
                    if (tips.indexOf("存储") > -1) {
                        showContent.append("\n用于保存图片到本地相册，及发帖、评论、修改头像时上传图片的功能");
                    } else if (tips.indexOf("相机") > -1) {
                        showContent.append("\n用于发帖、评论、修改头像时拍照上传图片的功能");
                    } else if (tips.indexOf("日历") > -1) {
                        showContent.append("\n用于新游发售的提醒功能");
                    }

                    PermissionDialogHelper.fullWindows(PermissionDialogHelper.showDialog(ActivityUtils.getTopActivity(), showContent.toString()));
                    // Clears the pending business tag and always allows the request to go ahead
                    // once the dialog is shown.
                    PermissionUtils.Request_Permission_Business = "";
                    callback.onRequestPermissionBefore(true);
                }
            });
        });

        //权限请求结束回调
        PermissionUtils.setPermissionResultCallback((permissions, grantResults) -> {
            // Closes the pre-request dialog whatever the grant results were.
            PermissionDialogHelper.dismiss();
        });

        // 权限弹出设置页面
        PermissionUtils.setPermissionGrantGuidCallback(new PermissionUtils.PermissionGrantGuidCallback() {
            public void onShowGuid(Activity activity, int[] PermissionArray, String tips) {
                // The dialog appears 500 ms later on the top activity; choosing the positive
                // button opens the security settings page through the app page scheme, using the
                // activity from the callback.
                String info = parseGuidShowInfo(PermissionArray);
                AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showAlertDialog(ActivityUtils.getTopActivity(), "", info,
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            OpenSDK.getInstance().handle(activity, activity.getString(R.string.app_page_scheme) + "://security_setting");
                                        }
                                    }
                                });
                    }
                }, 500);
            }
        });
    }

    //请求权限前,向用户输出提示信息
    public static String parseRequestShowInfo(int[] permissionIds) {
        // Puts the permission names followed by the permission suffix into the %s slot of the
        // request template.
        String info = "“篝火营地”将申请%s";
        StringBuffer permissionBuilder = new StringBuffer("");
        permissionBuilder.append(PermissionUtils.getPermissionName(permissionIds));
        permissionBuilder.append("权限");
        return String.format(info, permissionBuilder.toString());
    }

    //权限被禁止后,向用户输出提示信息
    private String parseGuidShowInfo(int[] permissionIds) {
        // Same building step as parseRequestShowInfo, but with the guide template asking the user
        // to enable the permission in settings.
        String guidInfo = "获取权限失败，使用该功能需要%s,请前往设置中开启权限。";
        StringBuffer permissionBuilder = new StringBuffer("");
        permissionBuilder.append(PermissionUtils.getPermissionName(permissionIds));
        permissionBuilder.append("权限");
        return String.format(guidInfo, permissionBuilder.toString());
    }

    private void registerActivityLifecycleCallback() {

        // Resets the launcher badge count each time any activity is created; the other lifecycle
        // hooks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //应用启动后，重置角标为0并且不会在桌面的Launncher上显示角标
                XGPushConfig.resetHuaweiBadgeNum(getApplication());
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns this instance; the calls above use it wherever they need the Application object.
     */
    private Application getApplication() {
        return this;
    }

}
