/*
 * Tests SplashManager against StubServer, then the splash path from the launcher through
 * SplashActivity to MainActivity. setUp starts the server and brings up the directories, cache,
 * HTTP service and launch module, then resets SplashActivity's once-a-process flag; tearDown stops
 * the server and clears its system property. A query is asynchronous, so each test polls with
 * await until the picture is stored or cleared. The later tests also set up the jump and report
 * modules before opening screens, and check the link each screen hands on and the picture or video
 * that SplashView shows.
 */
package com.tencent.launch.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.tencent.launch.LaunchActivity;
import com.tencent.launch.LaunchModuleInterfaceImpl;
import com.tencent.launch.R;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegame.mangod.jump.JumpModuleInterfaceImpl;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LaunchServiceProtocol;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashManagerTest {

    /**
     * Started anew in each setUp and stopped in tearDown, so each test has its own server and
     * store.
     */
    private StubServer server;
    /**
     * The singleton SplashManager, taken after the launch module's onInit in setUp.
     */
    private SplashManager splash;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // as MGApplication does at its start
        AppDirectoryUtils.init(app.getCacheDir().getAbsolutePath() + "/tencent/WeGame/");
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        new LaunchModuleInterfaceImpl().onInit(app);
        splash = SplashManager.getInstance();
        // Without this reset, a splash shown in one test would count as already shown in the next.
        newProcess();
    }

    /** The splash shows once a process: each test starts as a new process. */
    private static void newProcess() throws ReflectiveOperationException {
        // hasShown is a private static field read through reflection; setting it to false is how a
        // fresh process would find it.
        Field shown = SplashActivity.class.getDeclaredField("hasShown");
        shown.setAccessible(true);
        shown.set(null, false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the StubServer.SETTING property so the setting does not carry into other tests
        // in the same JVM.
        System.clearProperty(StubServer.SETTING);
    }

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 s of wall time, idling the main looper
     * each round so results posted from background work are handled. It returns quietly on
     * timeout, so the assertion after it is what reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server's current splash is stored with its picture; a server without a splash clears it. */
    @Test
    public void splashIsFetchedAndClearedWhenTheServerHasNone() throws Exception {
        splash.querySplashInfo(RuntimeEnvironment.getApplication());
        // The stored picture appears only after the background download, so the test waits on it
        // before asserting.
        await(() -> splash.getSplashImg() != null);
        assertNotNull("splash picture not stored", splash.getSplashImg());
        assertTrue(splash.hasEffectiveSplashFile());
        SplashInfo info = splash.getLatestEffectiveInfo();
        assertNotNull(info);
        // The jump url comes from the server's seeded splash entry.
        assertEquals("wgxpage://web?url=https://static.app.example/splash/activity.html", info.getData().getJumpUrl());

        // The entries are removed from the array the store returns, so the next query is answered
        // with no splash.
        JsonArray splashes = server.store().list("splash");
        while (splashes.size() > 0) {
            splashes.remove(0);
        }
        splash.querySplashInfo(RuntimeEnvironment.getApplication());
        // The cleared state is also reached asynchronously, so the test waits for it before
        // checking that the file is gone.
        await(() -> splash.getLatestEffectiveInfo() == null);
        assertEquals(null, splash.getLatestEffectiveInfo());
        assertFalse(splash.hasEffectiveSplashFile());
    }

    /**
     * With a splash stored, the launcher opens the splash screen with the link it was started with,
     * and the splash hands the main screen that link as the jump that it opens.
     */
    @Test
    public void launcherOpensTheStoredSplashWithItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The jump and report modules are set up only here, for the screens this test opens, since
        // setUp does not bring them up.
        new JumpModuleInterfaceImpl().onInit(app);
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        splash.querySplashInfo(app);
        await(() -> splash.getSplashImg() != null);
        assertTrue(splash.hasEffectiveSplashFile());

        // An outside link arrives wrapped: the story link, encoded, is the intent parameter of a
        // jump link.
        Uri link = Uri.parse("wgxpage://jump?intent=" + Uri.encode("wgxpage://story_detail?storyId=1"));
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(app, LaunchActivity.class)).setup().get();
        // With a splash stored, the launcher forwards to SplashActivity, not to the main screen,
        // keeping the whole wrapped link as the intent's data.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertTrue(launcher.isFinishing());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, started).setup();
        ((android.view.View) controller.get().findViewById(R.id.count_down).getParent()).performClick();
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // HallActivity.handlePendingIntent opens this jump on the main screen
        assertEquals("wgxpage://story_detail?storyId=1", main.<Intent>getParcelableExtra("pending_intent").getDataString());
        controller.pause().stop().destroy();
    }

    /**
     * The splash screen shows the stored picture with a skip button; skip opens the main screen with the launch link.
     * Native graphics decodes the picture as the start command does (surefire's argLine opens java.io for it).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashShowsTheStoredPictureAndSkipOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new JumpModuleInterfaceImpl().onInit(app);
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        splash.querySplashInfo(app);
        await(() -> splash.getSplashImg() != null);

        Uri link = Uri.parse("wgxpage://story_detail?storyId=1");
        WGActivityHelper.sEverLaunchedFlag = true; // as the launcher that opens the splash does
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, link).setClass(app, SplashActivity.class)).setup();
        SplashActivity activity = controller.get();
        // SplashView is the grandparent of count_down; its first child is the picture view, which
        // must hold a drawable decoded from the stored file.
        SplashView view = (SplashView) activity.findViewById(R.id.count_down).getParent().getParent();
        assertTrue(((ImageView) view.getChildAt(0)).getDrawable() != null);
        // The view's jump url is the stored splash's, not the launch link.
        assertEquals(splash.getLatestEffectiveInfo().getData().getJumpUrl(), view.getJumpUrl());

        ((android.view.View) activity.findViewById(R.id.count_down).getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Skip hands the launch link on unchanged as the main screen's data.
        assertEquals(link, started.getData());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    /** A stored splash video is shown instead of the picture; skip opens main, a tap opens main and then the splash's link. */
    @Test
    public void splashVideoSkipsAndItsTapOpensTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new JumpModuleInterfaceImpl().onInit(app);
        new ReportModuleInterfaceImpl("test_key").onInit(app);
        splash.querySplashInfo(app);
        await(() -> splash.getSplashImg() != null);
        // a splash archive with a video unpacks it beside the picture
        File video = new File(splash.getResDir(), splash.getLatestEffectiveInfo().getData().getSrcUrlMd5() + "/" + SplashManager.SPLASH_VIDEO);
        // A single byte is enough: the test only needs the file to exist at the path that
        // getSplashVideo looks at.
        Files.write(video.toPath(), new byte[]{0});
        assertEquals(video, splash.getSplashVideo());

        // Built without an intent, so there is no launch link here.
        ActivityController<SplashActivity> skipped = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashView view = (SplashView) skipped.get().findViewById(R.id.count_down).getParent().getParent();
        // With a video present, the first child of SplashView is a SurfaceView instead of the
        // ImageView.
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
        ((android.view.View) skipped.get().findViewById(R.id.count_down).getParent()).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.get().isFinishing());
        skipped.pause().stop().destroy();

        newProcess(); // the next start of the app
        ActivityController<SplashActivity> tapped = Robolectric.buildActivity(SplashActivity.class).setup();
        view = (SplashView) tapped.get().findViewById(R.id.count_down).getParent().getParent();
        // Tapping the video itself, not skip, still opens the main screen first.
        view.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tapped.get()).getNextStartedActivity().getComponent().getClassName());
        tapped.pause().stop().destroy();
        // the main screen opens the tapped splash's link
        ActivityController<android.app.Activity> next = Robolectric.buildActivity(android.app.Activity.class).setup();
        // Called from a plain activity standing in for the main screen; it starts the tapped
        // splash's jump url.
        WGServiceManager.findService(LaunchServiceProtocol.class).gotoSplashTargetIfNeed(next.get());
        // The started data must equal the url of the splash that was tapped.
        assertEquals(view.getJumpUrl(), shadowOf(next.get()).getNextStartedActivity().getDataString());
        next.pause().stop().destroy();
    }
}
