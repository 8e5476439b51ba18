/*
 * Checks the plug-in framework's start-up and its handling of a plug-in that isn't installed, with
 * a stub server answering the plug-in lookup. init and initPluginManager are called in the order
 * the application uses them, after which the context holder must keep that very application
 * object. The test then polls for about ten seconds, draining the main looper each round, until
 * the loading dialog closes.
 */
package com.tencent.wegame.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.sdk.AppContextHolder;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The plug-in application: PluginInitializer hands the app to RePlugin with the host callbacks;
 * a plug-in activity whose plug-in isn't installed shows the loading dialog while the plug-in
 * server is asked, and closes it when the server has no such plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginInitializerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server, stopped with its setting cleared afterwards.
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void missingPluginShowsTheLoadingDialogUntilTheServerAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginInitializer.init(app); // from the Application's attachBaseContext
        PluginInitializer.initPluginManager(app); // and its onCreate
        // assertSame rather than equals: the holder must keep this exact application instance.
        assertSame(app, AppContextHolder.getContext());

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // A component in a package that isn't installed, so no plug-in is there to start.
        Intent intent = new Intent().setComponent(new ComponentName("com.example.plugin", "com.example.plugin.MainActivity"));
        // startActivity returns false because the plug-in isn't available, and the loading dialog
        // shows while the server is asked.
        assertFalse(RePlugin.startActivity(host.get(), intent));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Up to 100 rounds of 100 ms, about 10 seconds: the answer arrives off the main thread, so
        // the test sleeps and then runs whatever was posted to the main looper.
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the dialog stays after the server's answer", loading.isShowing());
        // Runs the host through the rest of its lifecycle once the check is done.
        host.pause().stop().destroy();
    }
}
