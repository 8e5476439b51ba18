package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.wegame.common.utils.VersionUtils;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.app.channel.ChannelHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.RemoteConfigServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/**
 * The welcome page: the main screen opens the page that the remote config names under
 * startup_welcome_pages/&lt;channel&gt;/&lt;version&gt;, once for that version.
 */
@RunWith(WelcomePageTest.Runner.class)
public class WelcomePageTest {

    static final String CONFIG = "static.app.example/wegamex/configs/common/android/release/common_configs.android.json";
    static final String URL = "wgxpage://web?url=https%3A%2F%2Fstatic.app.example%2Fwelcome.html";

    /** The replacement server, with a welcome page in its remote config, runs before Robolectric creates the app. */
    public static class Runner extends RobolectricTestRunner {
        static {
            try {
                StubServer server = StubServer.startForApp();
                // no channel is packaged; MGApplication sets the version name 2.11.15
                String config = "{\"startup_welcome_pages\": {\"\": {\"2.11.15\": \"" + URL + "\"}}}";
                server.store().putFile(CONFIG, config.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void mainScreenOpensTheConfiguredWelcomePageOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = "startup_welcome_pages/" + ChannelHelper.readRawChannel(app) + "/" + VersionUtils.getVersionName();
        RemoteConfigServiceProtocol config = WGServiceManager.findService(RemoteConfigServiceProtocol.class);
        LoginApp.await(() -> config.stringValueByPath(key) != null);
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, welcomePagesOpened(first.get()));
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, welcomePagesOpened(second.get()));
        second.pause().stop().destroy();
    }

    private static int welcomePagesOpened(MainActivity main) {
        int count = 0;
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (URL.equals(started.getDataString())) {
                count++;
            }
        }
        return count;
    }
}
