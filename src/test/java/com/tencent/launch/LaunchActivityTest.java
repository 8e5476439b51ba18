/*
 * Runs LaunchActivity on a fresh install and answers its consent dialog. consentDialog waits out
 * the launch image and returns the dialog that then shows; agreeing must start MainActivity,
 * finish the launcher and store the consent, while two refusals must finish the launcher without
 * starting any screen.
 */
package com.tencent.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegamex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The first start: the launcher asks for consent to the terms; agreeing opens the main screen, refusing twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The launcher argument is not used; the 1.5 s of looper time is what lets the dialog appear
     * before it is asserted to be showing.
     */
    private static Dialog consentDialog(ActivityController<LaunchActivity> launcher) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the launch image stays up first
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingOpensTheMainScreenAndIsRemembered() {
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class).setup();
        // A click on the positive button is the agreement; the launcher starts the main screen and
        // finishes in the same step.
        consentDialog(launcher).findViewById(R.id.action_positive).performClick();
        Intent started = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        // The stored consent is what a later start reads, so the dialog is not asked again.
        assertTrue(UserProtoUpdateDialogHelper.hasShowPermission());
        launcher.pause().stop().destroy();
    }

    @Test
    public void refusingTwiceLeavesWithoutTheMainScreen() {
        ActivityController<LaunchActivity> launcher = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The first refusal does not leave: it opens a second dialog, which getLatestDialog now
        // returns in place of the first.
        consentDialog(launcher).findViewById(R.id.action_negative).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        second.findViewById(R.id.action_negative).performClick();
        assertTrue(launcher.get().isFinishing());
        // Null means the launcher recorded no start, so the main screen never opened.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause().stop().destroy();
    }
}
