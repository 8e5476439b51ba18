/*
 * Checks the updated-terms dialog that MainActivity shows when the replacement server reports
 * changed terms. Runner starts StubServer in a static block, so it runs before Robolectric creates
 * the application and the app's first requests reach the server. termsDialog waits until the
 * latest dialog is the terms dialog, identified by its title text. Agreeing must store "ok" under
 * the update's cache key and keep the main screen; refusing must finish it.
 */
package com.tencent.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The updated terms: the main screen asks again when the server announces terms changed after the
 * user's consent (seed: global_cfg user_proto_update, key 1); agreeing is remembered for that
 * update, refusing leaves the app.
 */
@RunWith(UserProtoUpdateDialogTest.Runner.class)
public class UserProtoUpdateDialogTest {

    /** The replacement server runs before Robolectric creates the app. */
    public static class Runner extends RobolectricTestRunner {
        static {
            // Any failure to start the server is rethrown unchecked, so the class fails to load
            // instead of running without the server.
            try {
                StubServer.startForApp();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    private static Dialog termsDialog(ActivityController<MainActivity> main) throws Exception {
        // The condition needs a showing dialog whose title view exists and holds the terms
        // dialog's exact title text; other dialogs shown first do not match.
        LoginApp.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.title) != null
                    && "用户服务协议及隐私政策提醒".equals(((TextView) d.findViewById(R.id.title)).getText().toString());
        });
        // Reread after the wait, so it is the same latest dialog the condition matched.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeingIsRememberedForThatUpdate() throws Exception {
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        termsDialog(main).findViewById(R.id.action_positive).performClick();
        // The key ends in the update's key, 1, so agreement is remembered only for that update;
        // "ok" is the stored answer.
        assertEquals("ok", WGServiceManager.findService(CacheServiceProtocol.class).get("queryUserProtoUpdateInfo_1", String.class));
        assertFalse(main.get().isFinishing());
        main.pause().stop().destroy();
    }

    @Test
    public void refusingLeaves() throws Exception {
        WGActivityHelper.sEverLaunchedFlag = true;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        termsDialog(main).findViewById(R.id.action_negative).performClick();
        // Refusing the updated terms closes the main screen itself.
        assertTrue(main.get().isFinishing());
        main.pause().stop().destroy();
    }
}
