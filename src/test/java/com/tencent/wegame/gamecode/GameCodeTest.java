/*
 * Starts a StubServer and the login app before each test, registers the report and React Native
 * services, and opens the code screens from wgxpage links. One test loads game 2001's code list,
 * checks its order and that the retry button is hidden, then taps the second row and reads the
 * CodeInfo returned. The other test signs in and types a name the server already has, then waits
 * for publishing to turn off. It then types a new name and content, publishes, and finds the
 * stored code in the server's game_codes store. tearDown destroys each opened screen, logs out and
 * stops the server.
 */
package com.tencent.wegame.gamecode;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.gamecode.model.CodeInfo;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.rn.ReactNativeServiceImpl;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's codes: the code list to pick one from (code_select), and publishing a new code
 * (publish_code), whose name is first checked against the game's codes on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameCodeTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started first, so the app set up next can reach it; tearDown stops it and clears the
        // StubServer.SETTING property.
        server = StubServer.startForApp();
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        WGServiceManager.getInstance().registerService(ReactNativeServiceProtocol.class, new ReactNativeServiceImpl());
    }

    @After
    public void tearDown() {
        // the screens go as the app closes them, with the observers they hold on the session
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Logout runs after the screens are gone, and the looper is idled so the logout's posted
        // work finishes before the server stops.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        server.stop();
        // Cleared so the next test does not start with this test's server setting.
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theGamesCodesAreListedAndATappedOneIsReturned() throws Exception {
        CodeSelectActivity activity = open(CodeSelectActivity.class, "wgxpage://code_select?game_id=2001&game_name=x&from=publish_story");
        ListView list = activity.findViewById(R.id.lv_content);
        // Waits until the adapter holds the two codes the server returns for the game.
        LoginApp.await(() -> list.getAdapter().getCount() == 2);
        // the empty state's retry is gone once the codes are there
        assertFalse(activity.findViewById(R.id.btn).isShown());
        // newest first
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.code_name);
        assertEquals("舰队之王", first.getText().toString());

        // the user taps the second row where it lies
        tap(list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()));
        assertTrue(activity.isFinishing());
        CodeInfo picked = (CodeInfo) shadowOf(activity).getResultIntent().getSerializableExtra("code_info");
        // The second row holds code 101, which comes back under "code_info".
        assertEquals("101", picked.getCode_id());
    }

    @Test
    public void aNewCodeIsCheckedThenPublished() throws Exception {
        LoginApp.signInByPhone("13800000003", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        // The publish screen is opened only after the session reports a logged-in user.
        LoginApp.await(session::isUserLoggedIn);

        PublishCodeActivity activity = open(PublishCodeActivity.class, "wgxpage://publish_code?game_id=2001&game_name=x&from=publish_story");
        EditText name = activity.findViewById(R.id.name_input);
        // The publish button is the first child of the right-hand navigation buttons.
        TextView publish = (TextView) ((LinearLayout) activity.findViewById(R.id.nav_right_buttons)).getChildAt(0);

        // a name the game has already: the server says so and publishing stays off
        name.setText("萌新求带");
        // A taken name is answered by the server later, so the test waits for the button to turn
        // off rather than asserting at once.
        LoginApp.await(() -> !publish.isEnabled());

        name.setText("星际老兵");
        ((EditText) activity.findViewById(R.id.content_input)).setText("玩了十年");
        // With a new name and content filled in, the button is on straight away, with no wait.
        assertTrue(publish.isEnabled());
        tap(publish);

        LoginApp.await(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored row is looked up by the code_id the activity returned, which ties the result
        // to what the server saved.
        JsonObject stored = server.store().find("game_codes", "code_id", result.getStringExtra("code_id"));
        assertNotNull(stored);
        assertEquals("星际老兵", stored.get("code_name").getAsString());
        // The code is stored under the signed-in user's id.
        assertEquals(session.userId(), stored.get("user_id").getAsString());
        assertFalse(result.getStringExtra("code_name").isEmpty());
    }

    /**
     * Turns the link into a VIEW intent addressed to the given class and sets up the activity
     * under a tracked controller.
     */
    private <T extends Activity> T open(Class<T> cls, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(app, cls.getName());
        return track(Robolectric.buildActivity(cls, intent)).setup().get();
    }

    /**
     * Returns the same controller so calls can be chained, after recording it for tearDown.
     */
    private <T extends ActivityController<?>> T track(T controller) {
        opened.add(controller);
        return controller;
    }
}
