/*
 * Opens the environment switch screen through OpenSDK's route from a plain host activity. It
 * checks that a debug build toggles the test server, shows a dialog, echoes the bundle branch and
 * saves both settings to env_config, and that a release build closes the screen. open() keeps
 * every controller in opened, and tearDown pauses, stops and destroys each one before stopping the
 * stub server.
 */
package com.tencent.wegame.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.R;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The debug environment switch, opened through its route wgxpage://config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigActivityTest {

    private StubServer server;
    /**
     * Holds both the caller controllers and the screen controllers, so none outlives its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private ConfigActivity open() {
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(caller);
        // handle must claim the route. The Intent it started is then read from the caller's shadow
        // and used to build the screen.
        assertTrue(OpenSDK.getInstance().handle(caller.get(), "wgxpage://config"));
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void aDebugBuildSwitchesTheServerAndBundleBranchAndAReleaseBuildClosesTheScreen() throws Exception {
        // tearDown calls server.stop(), so every test in this class must start the server first.
        server = StubServer.startForApp();
        LoginApp.start();

        // The release flag is set before each open, since the two opens below expect different
        // results from the same route.
        GlobalConfig.gIsReleaseVersion = false;
        ConfigActivity screen = open();
        CheckBox testEnv = screen.findViewById(R.id.cb_server);
        assertFalse(testEnv.isChecked());
        // One click checks the test-server box. EnvConfig must report the test environment at
        // once, and the dialog that appears is dismissed before going on.
        testEnv.performClick();
        assertTrue(EnvConfig.isTestEnv());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) screen.findViewById(R.id.tv_jsbundle_branch)).setText("feature_x");
        assertEquals("jsBundle的路径是feature_x", ((TextView) screen.findViewById(R.id.tv_jsbundle_path)).getText().toString());
        // env_config in the config directory is read back as JSON: server_env must be true and
        // jsbundle_branch "feature_x".
        JSONObject saved = new JSONObject(FileIOUtils.readFile2String(new File(AppDirectoryUtils.configDirectory(), "env_config")));
        assertTrue(saved.getBoolean("server_env"));
        assertEquals("feature_x", saved.getString("jsbundle_branch"));

        GlobalConfig.gIsReleaseVersion = true;
        // Same route with the release flag on: the new screen is expected to be finishing straight
        // after setup.
        assertTrue(open().isFinishing());
    }
}
