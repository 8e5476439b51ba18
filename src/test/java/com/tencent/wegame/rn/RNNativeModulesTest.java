/*
 * Robolectric tests that start a React instance with NativeViewsReactPackage and call its modules
 * and view managers the way JS would, by name through the bridge. setUp builds a new instance and
 * bridge for every test, and the answers list gathers the first argument each bridge Callback
 * receives. The image picker tests check the album intent the module starts and the map it answers
 * once an activity result arrives. The refresh layout test drives the view with synthetic touches
 * and listens on the UI manager's event dispatcher for topRefresh. The video test plays a
 * temporary clip, drops the view and checks that no end-of-play report follows. Any test that
 * needs a page calls manager.onHostResume first, so the modules can find a current activity.
 */
package com.tencent.wegame.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.Event;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tencent.wegame.cloudplayer.R;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.framework.photopicker.CPhotoAlbumActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.rn.modules.views.NativeViewsReactPackage;
import com.tencent.wegame.rn.modules.views.image_picker.ImagePickerModule;
import com.tencent.wegame.rn.modules.views.video_view.WGVideoView;
import com.tencent.wegame.rn.modules.views.video_view.WGVideoViewManager;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The native modules as JS calls them: registered by their package on the bridge, called by module
 * and method name with the arguments the bridge carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RNNativeModulesTest {

    /**
     * A new instance comes from setUp for each test; it is the path into the bridge, host
     * lifecycle and activity results.
     */
    private ReactInstanceManager manager;
    private CatalystInstance bridge;
    /**
     * JUnit creates a new test object for each method, so this list is empty at the start of every
     * test. Only the callbacks below add to it.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // The package is what makes ImagePickerModule and the WGSmartRefreshLayout view manager
        // reachable by name on this bridge.
        manager = RNCommonModulesTest.startInstance(new NativeViewsReactPackage());
        bridge = manager.getCurrentReactContext().getCatalystInstance();
    }

    /**
     * The map has a single key. options(3) becomes the max_count extra of 3 on the album intent
     * that the first test checks.
     */
    private static WritableMap options(int maxSelectCount) {
        WritableMap options = Arguments.createMap();
        options.putInt("maxSelectCount", maxSelectCount);
        return options;
    }

    @Test
    public void imagePickerReturnsThePickedPicturesAsFileUris() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a resumed host the module has no current activity and answers with an error at
        // once, as the second test shows.
        manager.onHostResume(activity, null);

        // A lambda needs a functional interface to target, and the bridge call's argument list
        // does not supply one, so the cast picks Callback.
        bridge.callNativeModule("ImagePickerModule", "launchImageLibrary", options(3),
                (com.facebook.react.bridge.Callback) args -> answers.add(args[0]));

        // Pops the intent and request code the module started for a result, so the target class,
        // the request code and the selection limit can each be checked.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CPhotoAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(ImagePickerModule.REQUEST_LAUNCH_IMAGE_LIBRARY, album.requestCode);
        assertEquals(3, album.intent.getIntExtra("max_count", 0));

        Intent picked = new Intent().putStringArrayListExtra("photos", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        // A cancelled result carrying the same photo list must not answer. Only RESULT_OK with the
        // same request code reaches the callback.
        manager.onActivityResult(activity, ImagePickerModule.REQUEST_LAUNCH_IMAGE_LIBRARY, Activity.RESULT_CANCELED, picked);
        assertEquals(0, answers.size());
        manager.onActivityResult(activity, ImagePickerModule.REQUEST_LAUNCH_IMAGE_LIBRARY, Activity.RESULT_OK, picked);

        assertEquals(1, answers.size());
        ReadableMap response = (ReadableMap) answers.get(0);
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg"), response.getArray("uriList").toArrayList());
    }

    @Test
    public void imagePickerWithoutAPageAnswersAnError() {
        // No onHostResume has happened in this test, so there is no current activity. The error
        // map arrives through the callback before the call returns.
        bridge.callNativeModule("ImagePickerModule", "launchCamera", options(1),
                (com.facebook.react.bridge.Callback) args -> answers.add(args[0]));

        assertEquals(1, answers.size());
        assertEquals("can't find current Activity", ((ReadableMap) answers.get(0)).getString("error"));
        // The module stays registered after it has answered an error.
        assertNotNull(bridge.getNativeModule(ImagePickerModule.class));
    }

    /**
     * Dispatches one synthetic event at x = 100 and the given y, with the down time and event time
     * both set to now and no meta state. Recycling after dispatch returns the event that obtain
     * took from the pool.
     */
    public static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refreshLayoutSendsOnRefreshWhenPulledAndClosesWhenRefreshingEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(activity, null);
        // the view as the UI manager creates it for <WGSmartRefreshLayout> with a touchable child
        UIManagerModule uiManager = bridge.getNativeModule(UIManagerModule.class);
        // The cast is unchecked, hence the suppression on the method.
        ViewGroupManager<SmartRefreshLayout> views = (ViewGroupManager<SmartRefreshLayout>) uiManager.getViewManager("WGSmartRefreshLayout");
        // The themed context pairs the current React context with the activity, as the view
        // manager expects when it creates its view.
        SmartRefreshLayout view = views.createView(new ThemedReactContext((ReactApplicationContext) manager.getCurrentReactContext(), activity));
        View content = new View(activity);
        // A clickable child gives the drag a touch target inside the layout.
        content.setClickable(true);
        views.addView(view, content, 0);
        views.updateProperty(view, "refreshing", false);
        activity.setContentView(view);
        // Runs the work posted on the main looper, so the view is laid out before any touch is
        // dispatched.
        shadowOf(Looper.getMainLooper()).idle();
        List<Event> sent = new ArrayList<>();
        // Only topRefresh events are kept, so the count below means refresh requests and nothing
        // else.
        uiManager.getEventDispatcher().addListener(event -> {
            if (event.getEventName().equals("topRefresh")) {
                sent.add(event);
            }
        });

        // A long downward drag, from y = 10 through 100 to 900, then released at 900.
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100);
        touch(view, MotionEvent.ACTION_MOVE, 900);
        touch(view, MotionEvent.ACTION_UP, 900);

        assertEquals(RefreshState.Refreshing, view.getState());
        assertEquals(1, sent.size());
        // The event is tagged with the view's id, which is how JS routes it to the right
        // component.
        assertEquals(view.getId(), sent.get(0).getViewTag());
        // The exported constants map topRefresh to onRefresh, the prop name JS registers for it.
        assertEquals("onRefresh", ((Map<String, Object>) views.getExportedCustomDirectEventTypeConstants().get("topRefresh")).get("registrationName"));

        // JS holds refreshing while it loads, then clears it
        views.updateProperty(view, "refreshing", true);
        // Turning refreshing from true to false ends the refresh. The two seconds of idling let
        // the header close, and the count staying at 1 shows that closing sends no further
        // topRefresh.
        views.updateProperty(view, "refreshing", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, sent.size());
        assertEquals(RefreshState.None, view.getState());
        activity.finish();
    }

    @Test
    public void videoViewStopsItsVideoWhenDropped() throws Exception {
        // The utilities, a recording report service and the player module are set up before any
        // view exists, so the view's reports land in reports.
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        List<String> reports = new ArrayList<>();
        WGServiceManager.getInstance().registerService(ReportServiceProtocol.class, new RNPageTest.RecordingReport(reports));
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(app);   // as MGApplication registers it
        File clip = File.createTempFile("clip", ".mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onHostResume(activity, null);
        // the view as the UI manager creates it for <WGVideoView uri imageUrl>, started from its play tip
        WGVideoViewManager views = new WGVideoViewManager();
        WGVideoView view = views.createView(new ThemedReactContext((ReactApplicationContext) manager.getCurrentReactContext(), activity));
        views.updateProperty(view, "uri", "file://" + clip.getPath());
        views.updateProperty(view, "imageUrl", "https://img.app.example/cover.jpg");
        activity.setContentView(view);
        view.findViewById(R.id.moblie_net_tip).performClick();
        View cover = view.getChildAt(1);   // over the video until its first frame
        // Polls until the cover over the video is no longer visible, which here means playback
        // produced a frame.
        LoginApp.await(() -> cover.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, cover.getVisibility());

        // JS removes the view while the page stays: the 5 s video must not play on to its end
        views.onDropViewInstance(view);
        // Ten seconds of main-looper time would be past the end of the clip. A video_end_play
        // report would show that it kept playing after the drop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(reports.toString().contains("video_end_play"));
        activity.finish();
    }
}
