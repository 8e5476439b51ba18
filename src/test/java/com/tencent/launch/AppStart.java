package com.tencent.launch;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.tencent.launch.splash.SplashActivity;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"): runs the app the way a phone starts it. Robolectric creates
 * the manifest's Application; this starts the manifest's launcher activity, follows the screens
 * that the app itself opens (agreeing to the consent dialog), saves a PNG of each under
 * target/screens/ and prints the screens reached; then it starts the app again as its next start
 * would, which shows the splash that the first start fetched. With -Dstart.link=&lt;link&gt; the
 * launcher is started with that link as the app takes links from outside
 * (&lt;scheme&gt;://jump?intent=&lt;link&gt;).
 * The replacement server from stubs/ runs on 127.0.0.1 first, and its setting points the app's
 * hosts at it. Not part of the test run: surefire picks it only with -Dtest=AppStart.
 */
@RunWith(AppStart.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    /** Starts the replacement server (and sets its setting) before Robolectric creates the app. */
    public static class Runner extends RobolectricTestRunner {
        static {
            try {
                Class<?> server = Class.forName("com.tencent.wegamex.stubserver.StubServer");
                Object running = server.getMethod("startForApp").invoke(null);
                System.out.println("replacement server: " + server.getMethod("address").invoke(running));
            } catch (Exception e) {
                System.out.println("replacement server not started: " + e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static final int MAX_SCREENS = 12;
    private final File dir = new File("target/screens");
    private final List<String> reached = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dir.mkdirs();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(app.getResources()
                    .getIdentifier("app_page_scheme", "string", app.getPackageName()))
                    + "://jump?intent=" + URLEncoder.encode(link, "UTF-8")));
        }
        intent.setClassName(app, launcher.activityInfo.name);

        follow(app, new Intent(intent));
        // the app's next start, as a new process finds it: the launcher's once-a-process flags are
        // reset, the app's data stays (the consent, the splash that the first start fetched)
        WGActivityHelper.sEverLaunchedFlag = false;
        Field shown = SplashActivity.class.getDeclaredField("hasShown");
        shown.setAccessible(true);
        shown.set(null, false);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the first start's screens are gone with its process
        }
        System.out.println("next start");
        follow(app, intent);
        System.out.println("screens reached: " + String.join(" -> ", reached));
        assertFalse(reached.isEmpty());
    }

    /** Starts the launcher with the intent and follows the screens that open, waiting out one that moves on by itself (the splash). */
    private void follow(Application app, Intent intent) throws Exception {
        Activity current = null;
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            current = show(intent);
            intent = next(app, current);
            for (int wait = 0; wait < 10 && intent == null; wait++) {
                settle(1);
                intent = next(app, current);
            }
        }
        // let the main screen take the answers of the server (tab config, lists) and show them
        settle(20);
        if (current != null && !current.isFinishing()) {
            save(current.getWindow().getDecorView(), current.getClass().getSimpleName() + "-settled");
        }
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(3);
        save(activity.getWindow().getDecorView(), cls.getSimpleName());
        agreeToDialog();
        return activity;
    }

    /** A dialog the screen shows (the consent) is saved and agreed to, as a user would. */
    private void agreeToDialog() throws Exception {
        for (int round = 0; round < 3; round++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return;
            }
            save(dialog.getWindow().getDecorView(), "dialog");
            int positive = dialog.getContext().getResources().getIdentifier("action_positive", "id",
                    dialog.getContext().getPackageName());
            View button = positive == 0 ? null : dialog.findViewById(positive);
            if (button == null) {
                return;
            }
            button.performClick();
            settle(3);
        }
    }

    /** The next activity the app started, resolved as Android resolves it. */
    private Intent next(Application app, Activity from) {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(from).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        if (started.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(started, 0);
            if (info == null) {
                System.out.println("no screen for " + started);
                return null;
            }
            started.setClassName(app, info.activityInfo.name);
        }
        return started;
    }

    /** Runs the main looper for n x 500 ms of app time while background work answers. */
    private static void settle(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void save(View view, String name) throws Exception {
        int w = view.getWidth(), h = view.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", reached.size() + 1, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        reached.add(name);
        System.out.println("screen " + reached.size() + ": " + name + " -> " + file);
    }
}
