/*
 * Drives the cloud video player through the service that launches it. setUp starts the stub
 * server, fakes an active Wi-Fi network, installs the Events report service and initialises the
 * player module; tearDown stops the server and clears its system property. open() asks
 * CloudVideoServiceProtocol to launch the player, takes the started Intent and builds the activity
 * from it. runUntil pumps the main looper in steps until a condition holds. The tests cover
 * playing to the end, the embedded looping player, the mobile-data prompt, a missing video in the
 * Intent and a 404 error tip, and read the shared events list for traced ids.
 */
package com.tencent.wegame.cloudplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer;
import com.tencent.wegamex.service.business.videoplayer.ICommVideoPlayer;
import com.tencent.wegamex.service.business.videoplayer.SimplePlayerListener;
import com.tencent.wegamex.service.business.videoplayer.VideoInfo;
import com.tencent.wegamex.service.business.videoplayer.VideoType;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The full-screen player as CloudVideoService launches it, on Wi-Fi, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPlayerTest {

    /**
     * Started in setUp and stopped in tearDown around every test.
     */
    private StubServer server;
    private Application app;
    /**
     * Event ids in the order the player traced them; JUnit builds a fresh test instance for each
     * test method, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    /** The report service of the app, keeping the events the player traces. */
    class Events implements ReportServiceProtocol {
        @Override public void tracePageBegin(Context context, String pageName) { }
        @Override public void tracePageEnd(Context context, String pageName) { }
        @Override public void set() { }
        @Override public void userActionReport(String userId, String subaction, String kv) { }
        @Override public void actionReport(String userId, String action, String subaction, String kv) { }
        @Override public void uploadUserLogInfo(Context context, String userId, long gameID, String logSaveDir, String descInfo) { }
        /**
         * Only the two traceEvent overloads record anything, and both keep just the event id. The
         * other members do nothing, or return a default such as defVal.
         */
        @Override public void traceEvent(Context context, String eventId, Properties properties) { events.add(eventId); }
        @Override public void traceEvent(Context context, String eventId, String... args) { events.add(eventId); }
        @Override public void traceEventStart(Context context, String eventId, Properties prop) { }
        @Override public void traceEventEnd(Context context, String eventId, Properties prop) { }
        @Override public String getQimei() { return ""; }
        @Override public String getCustomProperty(String key, String defVal) { return defVal; }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGActivityHelper.sEverLaunchedFlag = true;   // as LaunchActivity leaves it
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is the default for every test; onMobileDataThePlayerWaitsForTheUser replaces it
        // with TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registered before any player is opened, so every event the player traces ends up in
        // events.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new Events());
        // as MGApplication registers the module
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the StubServer.SETTING system property so the next test does not inherit it.
        System.clearProperty(StubServer.SETTING);
    }

    /**
     * Under Robolectric, launchCloudPlayActivity only records the start request. The Intent is
     * taken from the shadow application, and setup runs the activity through create, start and
     * resume.
     */
    private CloudPlayerActivity open(String url) {
        WGServiceManager.findService(CloudVideoServiceProtocol.class)
                .launchCloudPlayActivity(app, new VideoInfo("clip", url, 0, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(CloudPlayerActivity.class, intent).setup().get();
    }

    /**
     * Up to 200 rounds, each moving the looper clock 250 ms and sleeping 10 ms of real time so
     * background threads can progress. That is at most 50 s of looper time and about 2 s of real
     * time before the final assert fails.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void videoPlaysToItsEndAndOffersToPlayAgain() throws Exception {
        // a video on the app's video host that the replacement server's store holds (its seed)
        String url = "https://video.app.example/v1101.mp4";
        // The 3000 ms duration is keyed on the URL as returned by OkHttpClientHolder.serverUrl,
        // not on the raw url; it sets the 3 s length the test waits out.
        ShadowMediaMetadataRetriever.addMetadata(OkHttpClientHolder.serverUrl(url), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");

        CloudPlayerActivity activity = open(url);
        View start = activity.findViewById(R.id.btn_start);
        ProgressBar progress = activity.findViewById(R.id.default_controller_progress);
        runUntil(() -> start.getVisibility() != View.VISIBLE);   // first frame
        // the controller reads the progress once a real second, so the clock runs at about its pace
        for (int i = 0; i < 300 && progress.getProgress() == 0; i++) {
            // Up to 300 rounds of 10 ms looper time plus 10 ms of sleep, so at most about 3 s on
            // each clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A progress value above zero shows the controller updated at least once while the clip
        // played.
        assertTrue(progress.getProgress() > 0);
        runUntil(() -> start.getVisibility() == View.VISIBLE);   // end of the 3 s
        assertTrue(events.contains("video_begin_play"));
        assertTrue(events.contains("video_end_play"));
        // Playing to the end is expected to leave the error tip hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.error_tip_layout).getVisibility());
    }

    @Test
    public void embeddedPlayerStartsOnItsButtonAndLoops() throws Exception {
        // The stored body makes the path below reachable on the stub server. The 2000 ms metadata
        // here is keyed on the raw URL, unlike the first test.
        server.store().putFile("video.example/loop.mp4", "mp4".getBytes(StandardCharsets.UTF_8));
        String url = "http://" + server.address() + "/video.example/loop.mp4";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);

        // The player UI goes into frame, which is why btn_start is found through frame and not
        // through the host activity.
        IBindUIVideoPlayer player = WGServiceManager.findService(CloudVideoServiceProtocol.class)
                .createBindUICloudPlayer(host, frame);
        ICommVideoPlayer video = player.getVideoPlayer();
        // Index 0 counts onPlayStart and index 1 counts onPlayEnd; an array is used so the
        // anonymous listener and the lambda can both change the counts.
        int[] startsAndEnds = new int[2];
        video.addPlayerListener(new SimplePlayerListener() {
            @Override public void onPlayStart() { startsAndEnds[0]++; }
            @Override public void onPlayEnd() { startsAndEnds[1]++; }
        });
        video.setVideoPath(url, VideoType.VIDEO_TYPE_URL);
        // Looping is turned on before the start button is clicked.
        video.setIsLoopPlay(true);
        frame.findViewById(R.id.btn_start).performClick();

        // One end followed by a second start shows the clip restarted by itself; it must still be
        // playing afterwards.
        runUntil(() -> startsAndEnds[1] == 1 && startsAndEnds[0] == 2);
        assertTrue(video.isPlaying());
    }

    @Test
    public void onMobileDataThePlayerWaitsForTheUser() throws Exception {
        server.store().putFile("video.example/clip.mp4", "mp4".getBytes(StandardCharsets.UTF_8));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Switches the faked network to mobile data for this test only, before the player is
        // opened.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        CloudPlayerActivity activity = open("http://" + server.address() + "/video.example/clip.mp4");
        // After two seconds of looper time, the mobile-data tip is expected to show and no begin
        // event to be traced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.moblie_net_tip_layout).getVisibility());
        assertFalse(events.contains("video_begin_play"));

        // A tap on the tip lets playback go on: the first frame comes, the tip hides and
        // video_begin_play is traced.
        activity.findViewById(R.id.moblie_net_tip).performClick();
        View start = activity.findViewById(R.id.btn_start);
        runUntil(() -> start.getVisibility() != View.VISIBLE);   // first frame
        assertEquals(View.GONE, activity.findViewById(R.id.moblie_net_tip_layout).getVisibility());
        assertTrue(events.contains("video_begin_play"));
    }

    @Test
    public void withoutItsVideoThePageFinishes() {
        // The Intent carries no VideoInfo, and create alone is expected to leave the activity
        // finishing. destroy is called here because this controller is not kept anywhere else.
        ActivityController<CloudPlayerActivity> controller = Robolectric.buildActivity(CloudPlayerActivity.class,
                new Intent(app, CloudPlayerActivity.class)).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void unreachableVideoEndsInTheErrorTip() throws Exception {
        // The missing path was never put in the store, so the server answers 404. The tip is
        // expected to read "HTTP 404", and no end event is traced.
        CloudPlayerActivity activity = open("http://" + server.address() + "/video.example/missing.mp4");
        View errorTip = activity.findViewById(R.id.error_tip_layout);
        runUntil(() -> errorTip.getVisibility() == View.VISIBLE);
        assertEquals("HTTP 404", ((TextView) activity.findViewById(R.id.error_tip)).getText().toString());
        assertFalse(events.contains("video_end_play"));
    }
}
