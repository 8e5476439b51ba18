/*
 * Opens the story pager activity on video and audio links against the stub server, after starting
 * the modules these pages use and signing in, since requests need a sign-in ticket. open builds
 * the activity from a link and waits until the pager's adapter holds one story, returning that
 * entity, so a test checks both the data and, through page, the fragment that shows it. Layout is
 * checked with assertBelow and assertNoRefreshHeader. The share test installs a fake WX package
 * and SDK handler, clicks the share panel's friend entry, launches the intent aimed at
 * WXEntryActivity, and counts the share-success events ShareListener receives.
 */
package com.tencent.wegame.story.detail;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.comment.moduleservice.CommentModule;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.share.WXShareDSLKt;
import com.tencent.wegame.common.share.WXShareUtils;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.module_musicplayer.MusicPlayerModule;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegame.story.tab.StoryHomeTabTest;
import com.tencent.wegame.web.WebModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wegamex.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video and audio story pages (wgxpage://story_video and story_audio): the pager shows the
 * story's media as the replacement server keeps it (QueryMediaDetailProtocol), plays the video and
 * lists the related stories; the page's share
 * button opens the share panel, whose WeChat entry shares the story and is answered as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaStoryDetailTest {

    private StubServer server;
    private Application app;
    /**
     * Set by open; tearDown destroys it, so every test must call open.
     */
    private ActivityController<StoryDetailViewPageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The stub server starts first; tearDown stops it and clears its setting property.
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new WebModuleService().onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
        new StoryModuleService().onInit(app);
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(app);
        new MusicPlayerModule().onInit(app);
        new CommentModule().onInit(app);
        // requests go out only with a sign-in ticket
        LoginApp.signInByPhone("13800000023", true);
        // await polls the session service until the sign-in is done, so no page request goes out
        // before the user is logged in.
        LoginApp.await(WGServiceManager.findService(SessionServiceProtocol.class)::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private GameStoryEntity open(String link) throws Exception {
        // setup runs create, start and resume; the story loads afterwards, which is why the page
        // count is polled.
        controller = Robolectric.buildActivity(StoryDetailViewPageActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_page);
        LoginApp.await(() -> pager.getAdapter().getCount() == 1);
        // With one page, index 0 is the story the link names.
        return ((StoryDetailViewPageAdapter) pager.getAdapter()).getPages().get(0);
    }

    private <T extends Fragment> T page(Class<T> type) throws Exception {
        // Fragments may attach after setup returns, so this waits for at least one, then returns
        // the first of the asked type or fails naming that type.
        LoginApp.await(() -> !controller.get().getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void videoPageShowsTheStorysVideo() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);   // on Wi-Fi
        // The page sees a connected Wi-Fi network in this test only; the audio and share tests set
        // no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameStoryEntity shown = open("wgxpage://story_video?storyId=1101");

        assertEquals("实机演示：雪原关卡", shown.title);
        // The video URL is the stub server's, which also serves the stream the player reads below.
        assertEquals("https://video.app.example/v1101.mp4", shown.bg_info.video_url);
        View video = page(VideoStoryDetailFragment.class).getView();
        // the player on top, the story's title and its lines below it, no refresh header showing
        LoginApp.await(() -> shown.title.contentEquals(((TextView) video.findViewById(R.id.story_title)).getText()));
        assertBelow(video.findViewById(R.id.web_video_play_view), video.findViewById(R.id.story_title));
        assertBelow(video.findViewById(R.id.story_title), video.findViewById(R.id.story_create_time));
        assertNoRefreshHeader(video);
        // the page plays the video, which the replacement server holds: begin, progress, end
        View start = controller.get().findViewById(R.id.btn_start);
        ProgressBar progress = controller.get().findViewById(R.id.default_controller_progress);
        // the controller reads the progress once a real second, so the clock runs at about its pace
        for (int i = 0; i < 1000 && progress.getProgress() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(progress.getProgress() > 0);
        // Once playback reaches the end, the start button shows again and the error tip stays
        // gone.
        LoginApp.await(() -> start.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().findViewById(R.id.error_tip_layout).getVisibility());
        // and the related stories: those that name its game
        assertTrue(texts(controller.get().findViewById(R.id.lv_news_list)).contains("新版本前瞻：三大职业平衡调整"));
    }

    @Test
    public void audioPageShowsTheStorysAudio() throws Exception {
        // No network is set here, unlike the video test.
        GameStoryEntity shown = open("wgxpage://story_audio?storyId=1102");

        assertEquals("篝火电台：冬夜原声", shown.title);
        assertEquals("https://audio.app.example/a1102.mp3", shown.bg_info.audio_url);
        assertEquals("冬夜", shown.bg_info.title);
        // The audio fragment is looked up by type, since the pager may hold other fragments as
        // well.
        View audio = page(AudioStoryDetailFragment.class).getView();
        // cover, seek bar, play button, title and its lines each below the one before
        LoginApp.await(() -> shown.title.contentEquals(((TextView) audio.findViewById(R.id.story_title)).getText()));
        assertBelow(audio.findViewById(R.id.rotate_img), audio.findViewById(R.id.music_name));
        assertBelow(audio.findViewById(R.id.music_name), audio.findViewById(R.id.seek_bar));
        assertBelow(audio.findViewById(R.id.seek_bar), audio.findViewById(R.id.play_pause));
        assertBelow(audio.findViewById(R.id.play_pause), audio.findViewById(R.id.story_title));
        assertBelow(audio.findViewById(R.id.story_title), audio.findViewById(R.id.story_create_time));
        assertNoRefreshHeader(audio);
    }

    /** Both views show with a size, the lower one starting at or below the upper one's end. */
    private static void assertBelow(View upper, View lower) {
        int[] top = new int[2];
        int[] bottom = new int[2];
        upper.getLocationInWindow(top);
        lower.getLocationInWindow(bottom);
        assertTrue(upper.getHeight() > 0 && lower.getHeight() > 0 && lower.getWidth() > 0);
        assertTrue(bottom[1] + " < " + top[1] + "+" + upper.getHeight(), bottom[1] >= top[1] + upper.getHeight());
    }

    private static void assertNoRefreshHeader(View page) {
        // The pull-to-refresh header may still be in the view tree; the check passes when it is
        // absent or has no visible area on screen.
        View header = StoryHomeTabTest.findText(page, "下拉刷新");
        assertTrue(header == null || !header.getGlobalVisibleRect(new Rect()));
    }

    /**
     * Registered with WGEventCenter; each event on the integral_share_succ topic adds one to
     * shared, and the bundle is not read.
     */
    public static class ShareListener {
        /**
         * Left package-private so the test reads it straight after the events are delivered.
         */
        int shared;

        @TopicSubscribe(topic = "integral_share_succ")
        public void onShared(Bundle data) {
            shared++;
        }
    }

    @Test
    public void shareButtonSharesTheStoryThroughWeChat() throws Exception {
        // The app id given to initWX is the same one the SDK handler below is created with.
        WXShareDSLKt.initWX(Share.INSTANCE, "wx-test-app", "com.tencent.wegamex.fileProvider");
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        // A package entry under the WX app's package name, installed into Robolectric's package
        // manager so the share code finds that app installed and enabled.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(wx);
        // Hands the share utility an SDK handler created for the same app id as initWX.
        WXShareUtils.Companion.getInstance().setMWXHandler(WXAPIFactory.createWXAPI(app, "wx-test-app"));
        ShareListener listener = new ShareListener();
        // Registered before the share starts and unregistered at the end of the test.
        WGEventCenter.getDefault().register(listener);

        open("wgxpage://story_video?storyId=1101");
        View share = controller.get().findViewById(R.id.web_share_bt);
        // The share button gets its click listener only once the story has loaded, so the test
        // waits for one.
        LoginApp.await(() -> share.hasOnClickListeners());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the showing share panel: a progress dialog shown and closed meanwhile may be the latest dialog
        View entry = null;
        // Every showing share panel is searched and the friend entry of the last one found is
        // kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog && dialog.isShowing()) {
                entry = find(dialog.getWindow().getDecorView(), ShareType.SHARE_TYPE_WX_FRIEND);
            }
        }
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Started activities are queued; this drains the queue until an intent targets
        // WXEntryActivity, skipping the others, and answer is null if the queue runs out.
        Intent answer = shadowOf(app).getNextStartedActivity();
        while (answer != null && (answer.getComponent() == null
                || !WXEntryActivity.class.getName().equals(answer.getComponent().getClassName()))) {
            answer = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(answer);
        // No share-success event yet: the click alone is not counted as a share.
        assertEquals(0, listener.shared);
        // Building WXEntryActivity from the captured intent delivers the answer; once the looper
        // runs, exactly one share-success event has arrived.
        ActivityController<WXEntryActivity> answered = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.shared);
        answered.pause().stop().destroy();
        WGEventCenter.getDefault().unregister(listener);
    }

    /**
     * Depth-first search for the first view, in child order, whose tag equals the given one; null
     * when none does.
     */
    private static View find(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
