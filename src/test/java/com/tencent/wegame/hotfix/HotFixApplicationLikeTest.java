package com.tencent.wegame.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.wegame.common.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hot-fix application's delegate: it takes the patch callbacks and starts Bugly with the
 * version "appVersion-patchVersion"; an applied patch shows in the version of the next start and
 * in the app's hot-patch flag (VersionUtils.isUseHotPatch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotFixApplicationLikeTest {

    @Test
    public void startsBuglyWithThePatchVersion() {
        Thread.UncaughtExceptionHandler testHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Application app = RuntimeEnvironment.getApplication();
            BaseHotFixApplicationLike like = new BaseHotFixApplicationLike(app, 7, false, 0, 0, null);
            like.onBaseContextAttached(app);
            like.onCreate();
            assertSame(like, Beta.betaPatchListener);
            assertEquals("YOUR_BUGLY_APP_ID", Bugly.appId);
            String appVersion = TinkerUtils.getAppVersionName(app);
            assertEquals(appVersion + "-0", like.getUserStrategy().getAppVersion());

            like.onApplySuccess("patch.apk");
            assertTrue(VersionUtils.isUseHotPatch(app)); // reported in each request's head and crash report
            BaseHotFixApplicationLike next = new BaseHotFixApplicationLike(app, 7, false, 0, 0, null);
            next.onBaseContextAttached(app);
            next.onCreate();
            assertEquals(appVersion + "-1", next.getUserStrategy().getAppVersion());
        } finally {
            // the delegate's handler ends the process on any uncaught exception
            Thread.setDefaultUncaughtExceptionHandler(testHandler);
        }
    }
}
