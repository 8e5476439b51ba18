/*
 * Robolectric tests that drive the native modules a bridge package registers, calling each one by
 * module and method name with arguments shaped as JS sends them. setUp installs a recording report
 * service and starts a React instance holding only that package. It then resumes the instance with
 * a live Activity, so modules that start pages or show dialogs have a current activity. Promise
 * methods go through call, which appends resolve and reject callbacks that record into shared
 * lists and then idles the main looper. Tests assert on those lists, recorded report strings,
 * started intents, shown dialogs and logs.
 */
package com.tencent.wegame.rn;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.tencent.imagewatcher.ImageWatchActivity;
import com.tencent.wegame.cloudplayer.CloudPlayerActivity;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.mangod.AppModuleInterfaceImpl;
import com.tencent.wegame.rn.modules.logics.NativeLogicsReactPackage;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.videoplayer.VideoInfo;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The logic modules that need no server, as JS calls them on a page: registered by
 * NativeLogicsReactPackage on the bridge, called by module and method name with what JS passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNCommonModulesTest {

    /**
     * Lifecycle controller for the page activity; tearDown uses it to pause, stop and destroy the
     * activity after the instance lets go of it.
     */
    private ActivityController<Activity> host;
    private Activity page;
    private ReactInstanceManager manager;
    private CatalystInstance bridge;
    /**
     * Filled by the recording report service: an event appears as its name followed by its params
     * map, and a page start as "page" plus the page name.
     */
    private final List<String> reports = new ArrayList<>();
    /**
     * First argument of each resolve or reject callback, in call order, shared by every call in
     * one test, so an index is the position of that call's answer.
     */
    private final List<Object> resolved = new ArrayList<>();
    private final List<Object> rejected = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // Registered before the instance starts, so the reporting module reaches the recorder
        // whenever it looks up the service.
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new RNPageTest.RecordingReport(reports));
        manager = startInstance(new NativeLogicsReactPackage());
        bridge = manager.getCurrentReactContext().getCatalystInstance();
        // setup() takes the activity through create, start and resume before it is handed to the
        // manager as the current host.
        host = Robolectric.buildActivity(Activity.class).setup();
        page = host.get();
        manager.onHostResume(page, null);
    }

    @After
    public void tearDown() {
        // The manager is paused before the activity is destroyed, so it does not keep a destroyed
        // activity as its current one.
        manager.onHostPause(page);
        host.pause().stop().destroy();
    }

    /** The instance as RNContextManager builds it, with the package under test, its context made. */
    static ReactInstanceManager startInstance(ReactPackage reactPackage) {
        // Static so the signed-in tests reuse it; developer support is on and the lifecycle starts
        // at BEFORE_CREATE until onHostResume is called.
        ReactInstanceManager manager = ReactInstanceManager.builder()
                .setApplication(RuntimeEnvironment.getApplication())
                .addPackages(Collections.singletonList(reactPackage))
                .setUseDeveloperSupport(true)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
        manager.createReactContextInBackground();
        // Context creation finishes with work posted to the main looper; idling it lets the caller
        // read getCurrentReactContext right after this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /** Calls a promise method as JS does: the arguments, then the resolve and reject callbacks. */
    private void call(String module, String method, Object... args) {
        // copyOf pads with two null slots, which become the resolve and reject callbacks. For two
        // arguments the array has length 4, with resolve at index 2 and reject at 3, the trailing
        // order a promise method expects.
        Object[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = (Callback) a -> resolved.add(a[0]);
        all[args.length + 1] = (Callback) a -> rejected.add(a[0]);
        bridge.callNativeModule(module, method, all);
        // Idling runs any answer posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search returning the first view, the root included, whose tag equals the given
     * one, or null. The tag must not be null, since equals is called on it.
     */
    static View findTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dataReportingTracesTheEventWithItsParamsAndThePage() {
        WritableMap params = Arguments.createMap();
        params.putString("from", "rn");
        // Neither method takes a promise, so the bridge is called directly; the expected strings
        // show the params map and then the page name in call order.
        bridge.callNativeModule("DataReportingModule", "traceEvent", "rn_click", params);
        bridge.callNativeModule("DataReportingModule", "tracePageStart", "rn_home");
        assertEquals(Arrays.asList("rn_click {from=rn}", "page rn_home"), reports);
    }

    @Test
    public void environmentInfoAnswersTheSystemAndTheNotificationSetting() {
        // The version answer is resolved first, then the notification answers with notifications
        // off and then on, which gives the three-item expected list.
        call("EnvironmentInfoModule", "getSystemVersionCode");
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        call("EnvironmentInfoModule", "getHasNotifyPermission");
        shadowOf(notifications).setNotificationsEnabled(true);
        call("EnvironmentInfoModule", "getHasNotifyPermission");
        assertEquals(Arrays.<Object>asList(35, false, true), resolved);
    }

    @Test
    public void audioVideoPlaysTheUrlInThePlayerPage() {
        // The player module is initialised before the call, and the started intent is expected to
        // carry a VideoInfo under "videoInfo".
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(RuntimeEnvironment.getApplication());
        bridge.callNativeModule("AudioVideoModule", "playVideoUrl", "https://video.app.example/v/1.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(CloudPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://video.app.example/v/1.mp4", ((VideoInfo) started.getSerializableExtra("videoInfo")).getUrl());

        // the full form: the fields JS gives, the length only when there is one
        WritableMap video = Arguments.createMap();
        video.putString("video_url", "https://video.app.example/v/2.mp4");
        video.putString("title", "星海实机");
        // video_sec of 90 is expected back as a duration of 90.
        video.putInt("video_sec", 90);
        bridge.callNativeModule("AudioVideoModule", "playVideo", video);
        shadowOf(Looper.getMainLooper()).idle();
        VideoInfo info = (VideoInfo) shadowOf(page).getNextStartedActivity().getSerializableExtra("videoInfo");
        assertEquals("星海实机", info.getTitle());
        assertEquals(90, info.getDuration());
    }

    @Test
    public void promptUtilsSelectDialogResolvesWithTheButtonTapped() {
        // Arguments are title, message, cancel label and confirm label; tapping the confirm label
        // is expected to resolve true.
        call("PromptUtilsModule", "showSelectDialog", "提示", "要离开吗", "取消", "离开");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = findText(dialog.getWindow().getDecorView(), "离开");
        // The text found may not hold the click listener itself, so the loop climbs parents until
        // it reaches the view that does.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.<Object>singletonList(true), resolved);
    }

    @Test
    public void promptUtilsShowsOneLoadingDialogAtATimeUntilDismissed() {
        bridge.callNativeModule("PromptUtilsModule", "showLoadingDialogWithText", "上传中");
        // The second call comes while the first loading dialog is up; after 500 ms of looper time
        // only one dialog has been shown, and it keeps the first call's text.
        bridge.callNativeModule("PromptUtilsModule", "showLoadingDialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(findText(loading.getWindow().getDecorView(), "上传中"));
        // Dismissing is expected to close that same dialog instance.
        bridge.callNativeModule("PromptUtilsModule", "dismissLoadingDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void networkEngineAnswersWhetherTheNetworkIsUp() {
        call("NetworkEngineModule", "isNetworkAvailable");
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the second answer false; the first answer relies on
        // Robolectric's default connected network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        call("NetworkEngineModule", "isNetworkAvailable");
        assertEquals(Arrays.<Object>asList(true, false), resolved);
    }

    @Test
    public void uploadImageWithoutAFileRejects() {
        // A null file argument is expected to reject once and never resolve.
        call("NetworkEngineModule", "uploadImage", "https://upload.app.example", null);
        assertEquals(1, rejected.size());
        assertEquals(0, resolved.size());
    }

    @Test
    public void promptUtilsActionSheetAnswersThePositionTapped() {
        WritableArray actions = Arguments.createArray();
        actions.pushString("保存图片");
        actions.pushString("举报");
        List<Object> tapped = new ArrayList<>();
        // This method takes an int, a title, the items and a plain callback rather than a promise
        // pair, so call is not used.
        bridge.callNativeModule("PromptUtilsModule", "showActionSheetDialog", 0, "更多", actions, (Callback) a -> tapped.add(a[0]));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(com.tencent.wegamex.R.id.dialog_items);
        // Clicking position 1 (the second item) is expected to pass 1 to the callback.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Collections.<Object>singletonList(1), tapped);
    }

    @Test
    public void jsExceptionIsReportedAndLogged() {
        WritableMap error = Arguments.createMap();
        error.putString("message", "undefined is not an object");
        // The error map plus a boolean flag; the report carries the event name with an empty
        // params map, and the message goes to the log under the module's tag.
        bridge.callNativeModule("JSExceptionHandlerModule", "onJSExceptionCaught", error, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("java_script_exception_caught {}"), reports);
        assertTrue(ShadowLog.getLogsForTag("JSExceptionHandlerModule").get(0).msg.contains("undefined is not an object"));
    }

    @Test
    public void socialShareShowsTheShareDialogOnThePage() {
        // The share delegator is set first, as the app does at start.
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl()); // as MGApplication's ShareInit does
        // Arguments are link, a null second argument, title and summary.
        call("SocialShareModule", "shareWebLink", "https://share.app.example/a/1", null, "标题", "摘要");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is expected to include a view tagged with the QQ share type and none tagged
        // with the copy share type.
        assertNotNull(findTag(dialog.getWindow().getDecorView(), ShareType.SHARE_TYPE_QQ));
        assertNull(findTag(dialog.getWindow().getDecorView(), ShareType.SHARE_TYPE_COPY));
    }

    @Test
    public void socialShareShowsTheImageSharePanel() {
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        // Initialising the story module provides the share panel that image sharing shows.
        new StoryModuleService().onInit(RuntimeEnvironment.getApplication()); // the story part's share panel
        call("SocialShareModule", "shareImageUri", "file:///sdcard/shot.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findTag(dialog.getWindow().getDecorView(), ShareType.SHARE_TYPE_DOWNLOAD_IMAGE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the panel slides in after 500 ms
        assertEquals(View.VISIBLE, dialog.findViewById(com.tencent.wegame.rn.R.id.share_layout).getVisibility());
    }

    @Test
    public void imageFilterRejectsAnImageThatCantBeHad() {
        // An empty URL cannot be loaded, so the reject map carries code "-1" and message "image
        // download err".
        call("ImageFilterModule", "getThemeColorWithUrl", "");
        assertEquals("-1", ((ReadableMap) rejected.get(0)).getString("code"));
        assertEquals("image download err", ((ReadableMap) rejected.get(0)).getString("message"));
        assertEquals(0, resolved.size());
    }

    @Test
    public void logWritesAtTheLevelJsAsks() {
        bridge.callNativeModule("LogModule", "w", "rn_page", "slow frame");
        // A null message is logged as the string "null" at info level, after the warning.
        bridge.callNativeModule("LogModule", "i", "rn_page", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("rn_page");
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("slow frame", logs.get(0).msg);
        assertEquals(Log.INFO, logs.get(1).type);
        assertEquals("null", logs.get(1).msg);
    }

    @Test
    public void imageBrowserOpensTheWatcherAtTheChosenPicture() {
        WritableArray urls = Arguments.createArray();
        urls.pushString("https://img.app.example/1.jpg");
        urls.pushString("https://img.app.example/2.jpg");
        // Index 1 selects the second URL, which is expected as the "curImgUrl" extra.
        bridge.callNativeModule("ImageBrowserModule", "launch", urls, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageWatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://img.app.example/2.jpg", started.getStringExtra("curImgUrl"));

        // An empty list with index 0 is expected to start no activity.
        bridge.callNativeModule("ImageBrowserModule", "launch", Arguments.createArray(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Subscribed through the annotation to topic "rn_test_event"; it records each posted bundle's
     * "id" string.
     */
    public static class EventListener {
        final List<String> events = new ArrayList<>();

        @TopicSubscribe(topic = "rn_test_event")
        public void onEvent(Bundle data) {
            events.add(data.getString("id"));
        }
    }

    @Test
    public void callServiceRunsTheCallserviceLinkThroughOpenSdk() {
        new AppModuleInterfaceImpl().onInit(RuntimeEnvironment.getApplication());
        EventListener listener = new EventListener();
        WGEventCenter.getDefault().register(listener);
        // The link asks for a broadcast that posts the event named in the query with id 7. The
        // listener is registered before the call and unregistered only after idling, so it records
        // exactly that one id.
        bridge.callNativeModule("CallServiceModule", "callUsingDefaultScheme", "broadcast?action=post_event&event_name=rn_test_event&id=7");
        shadowOf(Looper.getMainLooper()).idle();
        WGEventCenter.getDefault().unregister(listener);
        assertEquals(Collections.singletonList("7"), listener.events);
    }

    @Test
    public void stringCalculatorBreaksLinesAndLeavesUnmatchedWidthsAlone() {
        WritableArray widths = Arguments.createArray();
        // Two widths of 1000 with two matching offsets: the three characters fit on the first
        // line, and the answer ends with a line break.
        widths.pushDouble(1000);
        widths.pushDouble(1000);
        WritableArray offsets = Arguments.createArray();
        offsets.pushDouble(0);
        offsets.pushDouble(0);
        call("StringCalculatorModule", "reduceString", "营地见", widths, offsets, 14, false);
        WritableArray oneOffset = Arguments.createArray();
        oneOffset.pushDouble(0);
        WritableArray twoWidths = Arguments.createArray();
        twoWidths.pushDouble(10);
        twoWidths.pushDouble(10);
        // Two widths but only one offset do not match, so the text is expected back unchanged.
        call("StringCalculatorModule", "reduceString", "营地见", twoWidths, oneOffset, 14, true);
        assertEquals(Arrays.<Object>asList("营地见\n", "营地见"), resolved);
    }

    @Test
    public void keyBoardShowsTheSoftInput() {
        bridge.callNativeModule("KeyBoardModule", "showKeyBoard");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // shown on the main thread 200 ms later
        InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input method manager reports whether the keyboard was asked to show.
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
