/*
 * Tests the update check and the update prompt against the stub update server, plus one plain POST
 * that checks parameter encoding. checkAndPrompt sets the app's version code, calls checkUpdate
 * and waits for either callback. It then asks the service to show its dialog on a fresh activity
 * and returns whatever dialog Robolectric saw last. The release version code is read from the
 * server's store, so the tests hold whatever release data is stored there.
 */
package com.tencent.wegame.module.app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.wegame.common.protocol.commonhttp.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.commonhttp.HttpProtocolCallback;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.AppUpdateServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The update check (AppUpdateService through AppUpgradeManager against the replacement update
 * server): a newer release gives the update prompt with its notes; the same version gives none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateCheckTest {
    private StubServer server;
    private AppUpdateServiceProtocol.AppUpdateInfo info;
    /**
     * Set by both success and failure callbacks; JUnit makes a new instance per test, so it starts
     * false each time.
     */
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        // The manager is dropped before module init so each test builds it anew and does not reuse
        // one from an earlier test.
        AppUpgradeManager.destroyInstance();
        new AppUpdateModuleInterfaceImpl().onInit(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    private Dialog checkAndPrompt(long versionCode) throws Exception {
        // The app's version is overridden here; the update check compares it with the server
        // release.
        GlobalConfig.gVersionCode = (int) versionCode;
        AppUpdateServiceProtocol service = WGServiceManager.findService(AppUpdateServiceProtocol.class);
        service.checkUpdate(new WGServiceCallback<AppUpdateServiceProtocol.AppUpdateInfo>() {
            @Override
            public void onSuccess(int code, AppUpdateServiceProtocol.AppUpdateInfo data) {
                info = data;
                answered = true;
            }

            @Override
            public void onFail(String errMsg) {
                answered = true;
            }
        });
        // On failure info stays null, and the assertions on info then fail the test.
        LoginApp.await(() -> answered);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        service.showUpdateDialog(activity);
        // Returns null when showUpdateDialog showed nothing, which is what
        // sameVersionIsNotPrompted expects.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerReleaseIsPrompted() throws Exception {
        long release = server.store().map("app_release").get("version_code").getAsLong();
        // One below the stored code makes the server release newer; with a stored code of 100 the
        // app claims 99.
        Dialog dialog = checkAndPrompt(release - 1);

        assertTrue(info.getHasUpdated());
        assertEquals("2.12.0", info.getUpdateVersion());
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog's message view must show exactly the update notes from the check.
        assertEquals(info.getUpdateDesc(), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void parameterValuesReachTheServerWhole() throws Exception {
        Map<String, Object> param = new HashMap<>();
        // The ampersand and equals sign would break up a form-encoded body if left unescaped, so
        // an intact value shows encoding is done.
        param.put("user_id", "Tom & Jerry=1");
        new CommonHttpProtocol("https://m.wegame.com.cn/api/qt/lua/tgp_app/report_dowload_tgpapp")
                .postReq(param, new HttpProtocolCallback<Map<String, Object>>() {
                    @Override public void onSucceeded(Map<String, Object> result, boolean isLocalCache) { answered = true; }
                    @Override public void onFailed(int errorCode, String errorMsg) { answered = true; }
                });
        LoginApp.await(() -> answered);

        JsonArray reports = server.store().list("version_reports");
        // The newest report is the last entry, since earlier runs may have left others.
        JsonObject report = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("Tom & Jerry=1", report.get("user_id").getAsString());
    }

    @Test
    public void sameVersionIsNotPrompted() throws Exception {
        long release = server.store().map("app_release").get("version_code").getAsLong();
        Dialog dialog = checkAndPrompt(release);

        assertFalse(info.getHasUpdated());
        assertNull(dialog);
    }
}
