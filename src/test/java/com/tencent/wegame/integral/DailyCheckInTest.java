/*
 * Runs the app's main screen against one local server shared by the whole class, signs users in by
 * phone and reads the integral records back from the server's store. signInOnTheMainScreen builds
 * a main screen, signs in, waits for the privacy dialog and agrees; the tests then wait on counts
 * in integral_work and on the users' quest_point. Each test uses its own phone number, so their
 * records do not collide in the shared store, and every main screen built is destroyed after each
 * test.
 */
package com.tencent.wegame.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegame.personal.PersonalSecurityDialog;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.IntegralWorkID;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The integral service as MGApplication registers it, against the replacement server: the session's
 * check-in at sign-in from the main screen waits for the privacy consent dialog, then records the
 * new-user work and the check-in; the next day MainActivity's check-in at start is recorded and
 * shown in its dialog; a share's work counts once a day, with its dialog the first time.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckInTest {
    /**
     * Static because it is started once before the class and stopped after it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before MGApplication starts, so that its hosts go to the server
        server = StubServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /**
     * A linear scan of integral_work for the first record matching both user and quest; null when
     * there is none.
     */
    private static JsonObject work(String userId, int questId) {
        for (JsonElement e : server.store().list("integral_work")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("user_id").getAsString().equals(userId) && w.get("quest_id").getAsInt() == questId) {
                return w;
            }
        }
        return null;
    }

    private static int count(String userId, int questId) {
        JsonObject w = work(userId, questId);
        // A missing record counts as 0.
        return w == null ? 0 : w.get("count").getAsInt();
    }

    /**
     * The first dialog of the given type that is still showing, or null.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * The first main screen of a test, finished by the test once it is done with it.
     */
    private MainActivity guest;
    private final List<ActivityController<MainActivity>> screens = new ArrayList<>();

    /** Destroys the screens, so that none of them draws (and loads images) in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private MainActivity mainScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A guest on the main screen signs in and agrees to the privacy dialog; the user's id. */
    private String signInOnTheMainScreen(String phone) throws Exception {
        WGActivityHelper.sEverLaunchedFlag = true;
        guest = mainScreen();
        LoginApp.signInByPhone(phone, true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        // The privacy dialog appears only after sign-in, so it is awaited before its confirm is
        // clicked.
        LoginApp.await(() -> shown(PersonalSecurityDialog.class) != null);
        shown(PersonalSecurityDialog.class).findViewById(R.id.sure_action).performClick();
        return session.userId();
    }

    @Test
    public void checkInIsRecordedOnTheServer() throws Exception {
        String userId = signInOnTheMainScreen("13800000005");
        // All three are awaited together, since the records arrive from separate requests.
        LoginApp.await(() -> count(userId, IntegralWorkID.CHECK_IN) == 1 && count(userId, IntegralWorkID.NEW_USER_COMPLETE) == 1
                && server.store().map("user_cfg").has(userId));
        assertEquals("1", server.store().map("user_cfg").getAsJsonObject(userId).get("personal_fans").getAsString());
        // Ten points after the first day's check-in.
        assertEquals(10, server.store().find("users", "user_id", userId).get("quest_point").getAsInt());

        // the next day
        work(userId, IntegralWorkID.CHECK_IN).addProperty("day", "");
        // A fresh main screen is built so that its check-in at start runs again against the
        // changed record.
        guest.finish();
        MainActivity main = mainScreen();
        LoginApp.await(() -> count(userId, IntegralWorkID.CHECK_IN) == 2);
        LoginApp.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.check_in_result) != null;
        });
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("今日传火打卡完成！", title.getText().toString());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.check_in_result)).getText().toString().contains("火力值 + 10"));
        // The second check-in adds another 10, from 10 to 20.
        assertEquals(20, server.store().find("users", "user_id", userId).get("quest_point").getAsInt());
        main.finish();
    }

    @Test
    public void shareWorkCountsOnceADayAndShowsItsDialog() throws Exception {
        String userId = signInOnTheMainScreen("13800000008");
        LoginApp.await(() -> count(userId, IntegralWorkID.CHECK_IN) == 1);

        WGEventCenter.getDefault().post("integral_share_succ", null); // as ShareUtil does after a share
        // The share event should produce exactly one SHARE record.
        LoginApp.await(() -> count(userId, IntegralWorkID.SHARE) == 1);
        LoginApp.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.check_in_result) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今日分享任务完成！", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The text is expected with %q and %m exactly as shown.
        assertEquals("火力 %q +5，火柴 %m +1", ((TextView) dialog.findViewById(R.id.check_in_result)).getText().toString());
        dialog.findViewById(R.id.close).performClick();

        // a second share the same day is not counted and shows nothing
        WGEventCenter.getDefault().post("integral_share_succ", null);
        // Idle, a real half-second sleep, then idle again: background work gets wall-clock time,
        // and whatever it posts back is then run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, count(userId, IntegralWorkID.SHARE));
        // 10 from the check-in plus 5 from the one counted share gives 15.
        assertEquals(15, server.store().find("users", "user_id", userId).get("quest_point").getAsInt());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Any check-in-style dialog other than the first share's would mean the second share
            // was reported.
            assertTrue(d == dialog || d.findViewById(R.id.check_in_result) == null);
        }
        guest.finish();
    }
}
