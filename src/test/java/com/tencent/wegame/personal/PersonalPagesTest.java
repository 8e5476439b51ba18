/*
 * Opens the screens reachable from settings under Robolectric with a stub server for each test;
 * only the privacy test signs in, while the others run signed out. Device info values are compared
 * with Build fields, so the checks hold on whatever SDK level Robolectric emulates. The privacy
 * test seeds the server's user_cfg map with a config object before the screen opens and reads that
 * same object back to see what the screen saved.
 */
package com.tencent.wegame.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.LoginServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The pages that the settings open: the personal info list leading to the device info page, the
 * privacy settings read from and saved to the server, and the broadcast test page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalPagesTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // This application supplies the package manager and the clipboard used in the checks.
        app = LoginApp.start();
    }

    @After
    public void tearDown() {
        // Logout runs even for the tests that never signed in.
        WGServiceManager.findService(LoginServiceProtocol.class).logout();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void infoListOpensTheDeviceInfoPage() {
        PersonalLinkActivity list = Robolectric.buildActivity(PersonalLinkActivity.class).setup().get();
        list.findViewById(R.id.personal_device_layout).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the check holds whether
        // the list names the page by class or by an implicit intent.
        assertEquals(DeviceInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        DeviceInfoActivity device = Robolectric.buildActivity(DeviceInfoActivity.class, started).setup().get();
        TextView version = device.findViewById(R.id.device_system_version);
        // The version row prefixes the release string with the platform name and a space.
        assertEquals("Android " + Build.VERSION.RELEASE, version.getText().toString());
        assertEquals(Build.CPU_ABI, ((TextView) device.findViewById(R.id.device_cpu)).getText().toString());
        // A long press copies the shown version text to the clipboard.
        device.findViewById(R.id.device_system_version_layout).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(version.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        device.finish();
        list.finish();
    }

    @Test
    public void deviceInfoPageOpensOnADeviceWithoutBluetooth() {
        // With Bluetooth unsupported there is no adapter to give a device name; the name row must
        // stay empty while the page still fills the other rows.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        DeviceInfoActivity device = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals("", ((TextView) device.findViewById(R.id.device_name)).getText().toString());
        assertEquals(Build.CPU_ABI, ((TextView) device.findViewById(R.id.device_cpu)).getText().toString());
        device.finish();
    }

    @Test
    public void privacySettingsAreReadAndSaved() throws Exception {
        LoginApp.signInByPhone("13800000007", true);
        SessionServiceProtocol session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.await(session::isUserLoggedIn);
        JsonObject cfg = new JsonObject();
        cfg.addProperty("personal_fans", "0");
        // Seeded before the screen opens, so its first read already finds personal_fans as the
        // string 0, shown as visible to oneself only.
        server.store().map("user_cfg").add(session.userId(), cfg);

        SecuritySettingActivity screen = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        TextView fans = screen.findViewById(R.id.personal_fans_status);
        LoginApp.await(() -> "仅自己可见".equals(fans.getText().toString()));

        fans.performClick();
        ListView items = LoginApp.latestDialog().findViewById(R.id.dialog_items);
        // Item 0 makes the list visible to everyone, which is saved as the string 1.
        shadowOf(items).performItemClick(0);
        LoginApp.await(() -> "所有人可见".equals(fans.getText().toString()));
        // The screen writes into the seeded object itself, so cfg holds the saved value.
        assertEquals("1", cfg.get("personal_fans").getAsString());
        screen.finish();
    }

    @Test
    public void broadcastTestPageShowsThePostedMessage() {
        PersonalTestBroadcast page = Robolectric.buildActivity(PersonalTestBroadcast.class).setup().get();
        // Drains the main looper so that anything the page posted while being created has run
        // before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = page.findViewById(R.id.ll_container);
        assertEquals(1, container.getChildCount());
        // The single row shows command 1 and data of length 2.
        assertEquals("cmd:1", ((TextView) container.getChildAt(0).findViewById(R.id.tv_cmd)).getText().toString());
        assertEquals("data length:2", ((TextView) container.getChildAt(0).findViewById(R.id.tv_data)).getText().toString());
        page.finish();
    }
}
