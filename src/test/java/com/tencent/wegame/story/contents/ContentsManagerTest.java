package com.tencent.wegame.story.contents;

import static com.tencent.wegame.login.LoginApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonArray;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginModuleInterfaceImpl;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.story.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;
import com.tencent.wglogin.authsuite.WGLogin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Edit my tabs (contents_manager?type=0): the home tabs of the user come from the replacement
 * server, a tapped recommended tab joins them, and closing the screen saves the new order there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentsManagerTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // the services the screen uses, started as MGApplication starts them
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GlobalConfig.gServerAppId = 10001;
        GlobalConfig.gClientType = 1000002;
        GlobalConfig.gRequestUrlPrefix = "https://api.app.example/biz_req?";
        AppDirectoryUtils.init(app.getFilesDir().getAbsolutePath() + "/tencent/WeGame/");
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new LoginModuleInterfaceImpl().onInit(app);
        WGLogin.init(app, false, null, true, "https://login.app.example", "");
        WGActivityHelper.sEverLaunchedFlag = true;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void aTappedTabJoinsMyTabsAndTheOrderIsSaved() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://contents_manager?type=0"));
        intent.setClassName(app, ContentsManagerActivity.class.getName());
        ActivityController<ContentsManagerActivity> controller =
                Robolectric.buildActivity(ContentsManagerActivity.class, intent).setup();
        ViewGroup container = controller.get().findViewById(R.id.container);

        // mine first (推荐, 攻略, 评测), then the recommended ones
        await(() -> titles(container).contains("独立游戏"));
        List<String> shown = titles(container);
        assertTrue(shown.toString(), shown.indexOf("评测") < shown.indexOf("电竞"));

        itemTitled(container, "电竞").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.get().onBackPressed();

        String user = DeviceUtils.getDeviceId(app);
        await(() -> server.store().map("my_main_tabs").has(user));
        JsonArray saved = server.store().map("my_main_tabs").getAsJsonArray(user);
        assertEquals("[\"1_100\",\"1_110\",\"1_120\",\"1_130\"]", saved.toString());
    }

    private static List<String> titles(ViewGroup container) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = container.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View itemTitled(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            TextView title = item.findViewById(R.id.title);
            if (title != null && text.contentEquals(title.getText()) && item.getTag() != null) {
                return item;
            }
        }
        throw new AssertionError("no tab " + text);
    }
}
