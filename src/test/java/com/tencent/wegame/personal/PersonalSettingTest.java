/*
 * Runs one signed-in scenario on the settings screen: a stub server, the update and phone bind
 * modules, and a 2048-byte file placed in the image cache directory before the screen opens. The
 * video switch is checked through CacheServiceProtocol and through a second screen instance, and
 * the clear-cache question is picked out of the shown dialogs by its text before its positive
 * action is tapped.
 */
package com.tencent.wegame.personal;

import static com.tencent.wegame.story.tab.StoryHomeTabTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.wegame.PhoneBindModule;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.app.update.AppUpdateModuleInterfaceImpl;
import com.tencent.wegame.module.app.update.AppUpgradeManager;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings screen of a signed-in user: the 火号 row shows the bonfire id, the video switch is
 * kept in the cache and read back by the next screen, and "clear cache", once confirmed, empties
 * the image cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalSettingTest {
    /**
     * Started inside the test, not in a setup method; tearDown stops it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void settingsAreKeptAndTheCacheIsCleared() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        // Resets the upgrade manager's singleton before the module's init below runs on this
        // test's application.
        AppUpgradeManager.destroyInstance();
        new AppUpdateModuleInterfaceImpl().onInit(app);
        new PhoneBindModule().onInit(app);
        // A 2048-byte file gives the cache a non-zero size, so reaching 0KB later shows that
        // clearing removed it.
        File cached = new File(AppDirectoryUtils.imageCacheDirectory(), "a.jpg");
        // The directory may not exist yet in a fresh sandbox, so it is created first.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }

        LoginApp.signInByPhone("13800000008", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        // The bonfire id can arrive after the login state, and the row is compared with it, so
        // both are waited for.
        LoginApp.await(() -> session.isUserLoggedIn() && !session.bonfireId().isEmpty());

        PersonalSettingActivity screen = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        TextView bonfireId = screen.findViewById(R.id.layout_gouhuo_number).findViewById(R.id.gouhuo_number);
        assertEquals(session.bonfireId(), bonfireId.getText().toString());
        CheckBox videoSwitch = screen.findViewById(R.id.close_video_switch);
        // For this newly signed-in user the switch starts checked.
        assertTrue(videoSwitch.isChecked());
        videoSwitch.setChecked(false);
        // Unchecking stores the string 0 under close_video_switch at once, with no separate save
        // step.
        assertEquals("0", WGServiceManager.findService(CacheServiceProtocol.class).get("close_video_switch", String.class));
        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // A second screen instance reads the stored value, so its switch starts unchecked.
        assertFalse(((CheckBox) again.findViewById(R.id.close_video_switch)).isChecked());

        again.findViewById(R.id.layout_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the clear-cache question is taken by its text: another dialog can show after it under load
        Dialog dialog = null;
        // Every shown dialog is scanned and the last one holding the text is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (findText(shown.getWindow().getDecorView(), "清空缓存？") != null) dialog = shown;
        }
        assertTrue(dialog.isShowing());
        // Confirms; the file removal and the size refresh are complete only once the looper has
        // been drained.
        dialog.findViewById(R.id.action_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        TextView summary = again.findViewById(R.id.layout_clear_cache).findViewById(R.id.tv_summary);
        // The summary shows the cache size in KB, 0KB once the only file is gone.
        assertEquals("0KB", summary.getText().toString());
    }
}
