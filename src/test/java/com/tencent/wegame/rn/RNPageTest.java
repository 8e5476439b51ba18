/*
 * Robolectric tests of React Native pages that load their JS bundles from StubServer. setUp starts
 * the server, initialises the app utilities and directories, records trace calls through
 * RecordingReport, and points RNJSBundleManager's network load case at a formatted bundle URL
 * whose zips are unpacked with ZIP.unZipFile. Each test initialises RNContextManager with a
 * package list, waits for its React context, then opens launcher activities or a fragment that add
 * a module bundle to the same bridge. A test knows loading is done when the bridge's loaded-script
 * count reaches the expected number. ReactNativeServiceImpl carries events both ways and makes
 * fragments and delegates, and bad bridge calls are checked through RNContextManager's exception
 * handler.
 */
package com.tencent.wegame.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.tencent.common.util.ZIP;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.rn.activity.RNLauncherActivity;
import com.tencent.wegame.rn.activity.RNLauncherTranslucentActivity;
import com.tencent.wegame.rn.modules.logics.NativeLogicsReactPackage;
import com.tencent.wegame.rn.modules.views.NativeViewsReactPackage;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.rn.RNContextManager;
import com.tencent.wgx.rn.dir.RNFileManager;
import com.tencent.wgx.rn.extend.upgrade.loader.cases.SimpleNetLoadCase;
import com.tencent.wgx.rn.loader.RNJSBundleManager;
import com.tencent.wgx.rn.loader.SimpleLoadTaskChainDelegate;
import com.tencent.wgx.rn.loader.cases.GetCacheCase;
import com.tencent.wgx.rn.loader.cases.NetLoadCase;
import com.tencent.wgx.utils.AppDirectoryUtils;

import net.mischneider.MSREventBridgePackage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.security.InvalidParameterException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The React Native pages: the JS bundles come from the static host (the replacement server), are
 * unzipped and cached, run in the one React instance, and a react_launcher page hosts its module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNPageTest {

    private StubServer server;
    /**
     * Filled by RecordingReport in forms such as "start <event>" or "<event> <arg1> <arg3>", and
     * checked by the tests as page and load milestones.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        Utils.init(app);
        AppDirectoryUtils.init(app.getCacheDir().getAbsolutePath() + "/tencent/WeGame/");
        // Registered before anything loads, so page and bundle-load traces are all captured.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new RecordingReport(reports));
        // the bundle source that RNLauncherModuleInterfaceImpl.onInit sets up
        final String bundleUrl = "https://static.app.example/wegamex/jsbundles/Android/1.23.0/release/%s.android.zip?t=%d";
        // Unzipped bundles go under a directory named for the bundle version, inside the app's
        // React bundle directory.
        RNFileManager.getInstance().setupRootDir(app,
                AppDirectoryUtils.reactBundleDirectory() + File.separator + "AllUnzippedReactBundles_1.23.0");
        RNJSBundleManager.getInstance().setLoadTaskChainDelegate(new SimpleLoadTaskChainDelegate() {
            @Override
            public NetLoadCase createNetLoadTask() {
                return new SimpleNetLoadCase() {
                    @Override
                    protected String getDownloadUrl(String moduleName) {
                        return String.format(bundleUrl, moduleName, System.currentTimeMillis());
                    }

                    @Override
                    protected boolean unzipJSZIP(String moduleName, File jsZip, String assertDir) {
                        // The load case gets back whether ZIP.unZipFile succeeded for the zip and
                        // target directory.
                        return ZIP.unZipFile(jsZip.getAbsolutePath(), assertDir);
                    }
                };
            }
        });
        // A static flag, so it also holds for any later test in the same process.
        GetCacheCase.VERSION_FILE_NECESSARY = false;
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the server setting from the system properties so that it does not carry into the
        // next test.
        System.clearProperty(StubServer.SETTING);
    }

    /**
     * Polls up to 400 times, running main-looper tasks and then sleeping 25 ms each round, which
     * is about 10 s of waiting. If the condition is still false after the last round, it fails
     * with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void bundlesDownloadUnzipAndRunInTheLauncherPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ReactPackage> packages = Arrays.asList(new MSREventBridgePackage(), new NativeViewsReactPackage());
        // Starts the single React instance with the given packages. The test waits for it below,
        // because the instance manager and its context appear asynchronously.
        RNContextManager.getInstance().init(app, packages, false, "ReactBusinesses/WeGameAppDebugEntry");
        await(() -> RNContextManager.getInstance().getReactInstanceManager() != null
                && RNContextManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null);

        // the base bundle was downloaded and unzipped into the bundle root, and run first
        File base = new File(RNFileManager.getInstance().getJSFilePath("base"));
        // Reads the unzipped base file and checks that it holds bundle code, not just that it
        // exists.
        assertTrue(new String(Files.readAllBytes(base.toPath()), StandardCharsets.UTF_8).contains("__d"));
        CatalystInstance bridge = RNContextManager.getInstance().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        // Before any page opens, the base bundle is the only script the bridge has run.
        assertEquals(Arrays.asList(base.getAbsolutePath()), bridge.getLoadedScripts());
        assertNotNull(bridge.getNativeModule("MSREventBridge"));

        // A static flag the launcher page reads; it stays set for the rest of the process.
        WGActivityHelper.sEverLaunchedFlag = true; // the app has been launched before a page opens
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://react_launcher?business_name=wegame_aboutus&from=test"));
        ActivityController<RNLauncherActivity> page = Robolectric.buildActivity(RNLauncherActivity.class, intent).setup();
        // A second loaded script means the page's module bundle has been downloaded, unzipped and
        // run.
        await(() -> bridge.getLoadedScripts().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // the module's bundle came down too and the page's root view runs its component
        File module = new File(RNFileManager.getInstance().getJSFilePath("wegame_aboutus"));
        // The module's script follows base, at index 1.
        assertEquals(module.getAbsolutePath(), bridge.getLoadedScripts().get(1));
        ReactRootView root = findRootView(page.get().findViewById(android.R.id.content));
        assertNotNull(root);
        assertEquals("wegame_aboutus", root.getJSModuleName());
        // The link's query parameters reach JS as the root view's app properties, so from=test
        // shows up as "from".
        assertEquals("test", root.getAppProperties().getString("from"));
        // The root's first child is a text that starts with the module name, which shows the
        // component rendered.
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().startsWith("wegame_aboutus"));
        // The page traces a start event named rn_ plus the module name.
        assertTrue(reports.contains("start rn_wegame_aboutus"));

        // a module already run is answered from what was loaded, without another download
        server.store().putFile("static.app.example/wegamex/jsbundles/Android/1.23.0/release/wegame_aboutus.android.zip", new byte[0]);
        assertEquals(0, RNJSBundleManager.getInstance().getJSBundle("wegame_aboutus").getCode());
        assertEquals(2, bridge.getLoadedScripts().size());

        // the service posts an event to the page's module; JS gets it through the event bridge
        ReactNativeServiceImpl service = new ReactNativeServiceImpl();
        List<String> toJs = new ArrayList<>();
        RNContextManager.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(UIManagerModule.class).getEventDispatcher()
                .addListener(event -> toJs.add(event.getEventName()));
        Bundle args = new Bundle();
        args.putString("id", "1");
        // Only an event for the module that a page hosts reaches the dispatcher. The event for the
        // other module adds nothing, so toJs holds only refresh_list.
        assertTrue(service.postEventToJsModule("refresh_list", args, "wegame_aboutus"));
        service.postEventToJsModule("other_module_event", args, "wegame_game_detail");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("refresh_list"), toJs);

        // and observes an event that JS sends from the page, with its module and page
        List<String> fromJs = new ArrayList<>();
        // The observer gets the event name, its params, the module and the page's activity. It
        // returns Unit because it is a Kotlin function type.
        Object observer = service.observeEventFromJsModule("close_dialog", "wegame_aboutus",
                (name, params, moduleName, activity) -> {
                    fromJs.add(name + " " + params.getString("reason") + " " + moduleName + " " + (activity == page.get()));
                    return kotlin.Unit.INSTANCE;
                });
        WritableMap info = Arguments.createMap();
        info.putString("reason", "done");
        // Makes the same call JS makes on MSREventBridge: the module name, then the event name,
        // then its params.
        bridge.callNativeModule("MSREventBridge", "onEvent", "wegame_aboutus", "close_dialog", info);
        assertEquals(Arrays.asList("close_dialog done wegame_aboutus true"), fromJs);
        service.removeObserver(observer);
        // Once the observer is removed, the same event adds nothing to fromJs.
        bridge.callNativeModule("MSREventBridge", "onEvent", "wegame_aboutus", "close_dialog", info);
        assertEquals(1, fromJs.size());

        // back is handed to React first, which passes it on to the page when JS does not take it
        page.get().onBackPressed();
        // JS does not handle back here, so React passes it to the page and the page finishes.
        assertTrue(page.get().isFinishing());

        // a module the server doesn't have: the page shows the failure and retries on a tap
        Intent missing = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://react_launcher?business_name=no_such_module"));
        ActivityController<RNLauncherActivity> failed = Robolectric.buildActivity(RNLauncherActivity.class, missing).setup();
        // The failure trace is built by RecordingReport from the third and fifth trace arguments:
        // the module name, then "failed".
        await(() -> reports.contains("load_react_bundle_result no_such_module failed"));
        TextView empty = failed.get().findViewById(R.id.tv_empty_prompt);
        // The prompt ends with its retry text and has a click listener, which is the retry on a
        // tap.
        assertTrue(empty.getText().toString().endsWith("请点击重试"));
        assertTrue(empty.hasOnClickListeners());
        // The failed load added no script to the bridge.
        assertEquals(2, bridge.getLoadedScripts().size());
    }

    @Test
    public void theTabFragmentAndTheTranslucentPageHostTheirModulesAndFailedCallsReachTheHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NativeLogicsReactPackage is added here because LogModule and AudioVideoModule, called at
        // the end of the test, belong to it.
        List<ReactPackage> packages = Arrays.asList(new MSREventBridgePackage(), new NativeViewsReactPackage(), new NativeLogicsReactPackage());
        RNContextManager.getInstance().init(app, packages, false, "ReactBusinesses/WeGameAppDebugEntry");
        await(() -> RNContextManager.getInstance().getReactInstanceManager() != null
                && RNContextManager.getInstance().getReactInstanceManager().getCurrentReactContext() != null);
        CatalystInstance bridge = RNContextManager.getInstance().getReactInstanceManager()
                .getCurrentReactContext().getCatalystInstance();
        WGActivityHelper.sEverLaunchedFlag = true;
        ReactNativeServiceImpl service = new ReactNativeServiceImpl();

        // a tab's page, as TabFragmentPagerAdapter and CampFragmentV2 get it from the service
        Fragment fragment = service.createFragment("wegame_aboutus", new Bundle());
        ActivityController<FragmentActivity> tabs = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its view exists before the wait for
        // the module bundle begins.
        tabs.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> bridge.getLoadedScripts().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wegame_aboutus", findRootView(fragment.getView()).getJSModuleName());
        // The tab traces through traceEvent with empty Properties, which records as "{}".
        assertTrue(reports.toString(), reports.contains("OpenPage_tab_wegame_aboutus {}"));
        // the tab tells its JS when it goes out of sight and comes back
        List<String> toJs = new ArrayList<>();
        RNContextManager.getInstance().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(UIManagerModule.class).getEventDispatcher()
                .addListener(event -> toJs.add(event.getEventName()));
        tabs.pause();
        tabs.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A pause then a resume of the host activity reach JS as exactly these two events, in this
        // order.
        assertEquals(Arrays.asList("view_did_disappear", "view_did_appear"), toJs);

        // the translucent page (GameSheetUtil's link): its root shows once React content is laid out
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://react_launcher_translucent?business_name=wegame_aboutus&load_once=1"));
        // The translucent link resolves to RNLauncherTranslucentActivity through the package
        // manager, as a system launch would.
        assertEquals(RNLauncherTranslucentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<RNLauncherTranslucentActivity> page = Robolectric.buildActivity(RNLauncherTranslucentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ReactRootView root = findRootView(page.get().findViewById(android.R.id.content));
        assertEquals("wegame_aboutus", root.getJSModuleName());
        // isShown is true only when the root and all its ancestors are visible, which is the root
        // showing once content is laid out.
        assertTrue(root.isShown());

        // the delegate is made for the app's own pages only
        try {
            // A plain FragmentActivity is refused with InvalidParameterException. The
            // AssertionError is reached only if the call returns normally.
            service.createDelegate(tabs.get(), "wegame_aboutus", new Bundle());
            throw new AssertionError("a delegate for a page that is no WGActivity");
        } catch (InvalidParameterException expected) {
        }

        // what JS passes reaches the module as it is: too few arguments, a method the module lacks,
        // and undefined for an argument the module requires end in RNContextManager's handler
        List<Exception> errors = new ArrayList<>();
        // From here on the handler gathers the exceptions that bridge calls raise, in call order.
        RNContextManager.getInstance().setExceptionHandler(errors::add);
        // One argument where LogModule.w takes two.
        bridge.callNativeModule("LogModule", "w", "rn_page");
        // A method name that LogModule lacks.
        bridge.callNativeModule("LogModule", "warn", "rn_page", "slow frame");
        // A single null stands for JS undefined in an argument that playVideoUrl requires, and it
        // ends in a NullPointerException.
        bridge.callNativeModule("AudioVideoModule", "playVideoUrl", (Object) null);
        assertEquals(3, errors.size());
        assertEquals("LogModule.w got 1 arguments, expected 2", errors.get(0).getMessage());
        assertEquals("LogModule.warn is not a method of the module", errors.get(1).getMessage());
        assertTrue(errors.get(2) instanceof NullPointerException);
        // Nothing reached the rn_page log tag, so none of the failed calls ran the logging method.
        // Each failure was logged once by RNContextManager instead.
        assertTrue(ShadowLog.getLogsForTag("rn_page").isEmpty());
        assertEquals(3, ShadowLog.getLogsForTag("RNContextManager").stream()
                .filter(log -> log.msg.startsWith("rn handleException")).count());

        // Both activities are destroyed explicitly so their React views leave the shared instance.
        page.pause().stop().destroy();
        tabs.pause().stop().destroy();
    }

    /**
     * Searches depth first in pre-order and returns the first ReactRootView found, the view itself
     * included. It returns null when there is none or when the view is null.
     */
    public static ReactRootView findRootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = findRootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records the events a page traces. */
    static class RecordingReport implements ReportServiceProtocol {
        final List<String> calls;

        RecordingReport(List<String> calls) {
            this.calls = calls;
        }

        @Override public void tracePageBegin(Context context, String pageName) { calls.add("page " + pageName); }
        @Override public void tracePageEnd(Context context, String pageName) { }
        @Override public void set() { }
        @Override public void userActionReport(String userId, String subaction, String kv) { }
        @Override public void actionReport(String userId, String action, String subaction, String kv) { }
        @Override public void uploadUserLogInfo(Context context, String userId, long gameID, String logSaveDir, String descInfo) { }
        @Override public void traceEvent(Context context, String eventId, Properties properties) { calls.add(eventId + " " + properties); }
        @Override public void traceEvent(Context context, String eventId, String... args) {
            // Needs at least four arguments and keeps only the second and fourth. For arguments
            // such as (x, "no_such_module", y, "failed") it records "load_react_bundle_result
            // no_such_module failed".
            calls.add(eventId + " " + args[1] + " " + args[3]);
        }
        @Override public void traceEventStart(Context context, String eventId, Properties prop) { calls.add("start " + eventId); }
        @Override public void traceEventEnd(Context context, String eventId, Properties prop) { calls.add("end " + eventId); }
        @Override public String getQimei() { return ""; }
        @Override public String getCustomProperty(String key, String defVal) { return defVal; }
    }
}
