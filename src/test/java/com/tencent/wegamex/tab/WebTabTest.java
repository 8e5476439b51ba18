package com.tencent.wegamex.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegamex.R;
import com.tencent.wegamex.stubserver.StubServer;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A web tab of the server's tab config: the main screen shows the page in a WebLauncherFragment above the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

    private static final String CONFIG = "static.app.example/wegamex/configs/tab/android/release/tab_configs_1.9.0.json";
    private static final String PAGE = "https://static.app.example/events/index.html?id=3";

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void webTabShowsItsPage() throws Exception {
        server = StubServer.startForApp();
        // the server's tab config has a web page in the place of the game tab
        String config = new String(server.store().file(CONFIG), StandardCharsets.UTF_8)
                .replace("wgxpage://game_library_tab", "wgxpage://web?url=" + Uri.encode(PAGE))
                .replace("\"\\u6e38\\u620f\"", "\"events\"").replace("\"游戏\"", "\"events\"");
        server.store().putFile(CONFIG, config.getBytes(StandardCharsets.UTF_8));

        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup bar = main.findViewById(R.id.ll_tab_container);
        LoginApp.await(() -> "events".equals(((TextView) bar.getChildAt(1).findViewById(R.id.tv_tab_title)).getText().toString()));

        bar.getChildAt(1).performClick();
        LoginApp.await(() -> main.getSupportFragmentManager().findFragmentByTag("wgxpage://web?url=" + Uri.encode(PAGE)) != null);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("wgxpage://web?url=" + Uri.encode(PAGE));
        assertTrue(tab instanceof WebLauncherFragment);
        assertEquals(SizeUtils.dp2px(50f), tab.getView().getPaddingBottom()); // above the tab bar
        WebView web = tab.getView().findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        controller.pause().stop().destroy();
    }
}
