/*
 * Asks for the platform preferences from a bare FragmentActivity, then works the dialog that
 * appears: first a confirm with no choice, which must leave the server's game_platform_prefs map
 * empty, then a choice of the second row, after which the saved like_list must mark only that
 * platform. The host field is set inside the test and destroyed in tearDown.
 */
package com.tencent.wegame.gamelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegame.gamelibrary.pref_setting.StartupPreferenceSettingHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform preference dialog: a guest is asked for the platforms the server offers, and the
 * chosen one is saved there; with none chosen nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformPrefTest {

    private StubServer server;
    /**
     * Assigned by the test rather than setUp; tearDown destroys it.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // LoginApp.start() yields the Application that the report module is initialised with.
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(LoginApp.start());
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aGuestsChosenPlatformIsSaved() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The dialog shows later, once the server's answer is in, so its appearance is awaited
        // below.
        new StartupPreferenceSettingHelper().loadPlatformPrefs(host.get());
        LoginApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = dialog.findViewById(R.id.ll_item_container);
        // One child view per offered platform; three are expected.
        assertEquals(3, items.getChildCount());

        // nothing chosen: confirming sends nothing
        dialog.findViewById(R.id.tv_confirm_selection).performClick();
        // A second of looper time lets any request the confirm posted run before the map is
        // checked for emptiness.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.store().map("game_platform_prefs").size());

        // Index 1 is the second row; it is chosen before the confirm below.
        items.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_confirm_selection).performClick();
        LoginApp.await(() -> !dialog.isShowing());
        JsonObject saved = server.store().map("game_platform_prefs");
        // Exactly one entry is expected; its value's like_list is read below.
        assertEquals(1, saved.size());
        List<String> liked = new ArrayList<>();
        for (JsonElement e : saved.entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonArray("like_list")) {
            // An element counts as chosen when its like field is 0; only 主机 may be chosen, giving
            // the string "[主机]".
            if (e.getAsJsonObject().get("like").getAsInt() == 0) {
                liked.add(e.getAsJsonObject().get("game_type_name").getAsString());
            }
        }
        assertEquals("[主机]", liked.toString());
    }
}
