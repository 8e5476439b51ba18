package com.tencent.wegame.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.mangod.MainActivity;
import com.tencent.wegamex.tab.WebLauncherFragment;
import com.tencent.wgx.utils.AppDirectoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The web tab: a tab config whose tab links to wgxpage://web shows the page in the main screen
 * (WebLauncherFragment, a WebFragment above the tab bar), and the page's bridge links work there.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    /**
     * The page address inside the link is URL-encoded. The same string is the fragment tag that
     * MainActivity gives the tab, which is why the test can look the fragment up by it.
     */
    private static final String TAB = "wgxpage://web?url=https%3A%2F%2Fpage.example%2Ftab";

    @Test
    public void webTabShowsThePageAndTakesItsBridgeLinks() throws Exception {
        // the tab config the app downloaded earlier
        String theme = "{\"normal_state_icon\":\"icon_home_dark\",\"selected_state_icon\":\"icon_home_selected\","
                + "\"normal_state_text_color\":\"#ff4c4c4c\",\"selected_state_text_color\":\"#ffe5180a\"}";
        // There is one tab and default_tab is 0, so that tab is the one shown. Its theme_name
        // "opaque_theme" is the key used both in background_colors and in the tab's own theme
        // object.
        String config = "{\"default_tab\":0,\"background_colors\":{\"opaque_theme\":\"#ff101010\"},\"tabs\":[{\"title\":\"活动\","
                + "\"key\":\"web\",\"intent\":\"" + TAB + "\",\"theme_name\":\"opaque_theme\",\"opaque_theme\":" + theme + "}]}";
        Files.write(new File(AppDirectoryUtils.configDirectory(), "tabs_config").toPath(), config.getBytes(StandardCharsets.UTF_8));
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the fragment transactions and other work that the activity's setup posted to the
        // main looper; without this the fragment is not yet attached.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(TAB);
        assertTrue(tab instanceof WebLauncherFragment);
        // The page's bottom padding of 50dp keeps it above the tab bar.
        assertEquals(SizeUtils.dp2px(50f), tab.getView().getPaddingBottom());
        // The X5 WebView wraps a system WebView, which getView() returns. Its Robolectric shadow
        // records the last URL loaded.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) tab.getView().findViewById(R.id.webview)).getView();
        assertEquals("https://page.example/tab", shadowOf(page).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks a connected TYPE_MOBILE network as active, so the status answer below depends on
        // this network type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Returning true means the client took the bridge link itself instead of letting the page
        // navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "wgnetstatus://request_netstatus"));
        // The answer goes back to the page as a javascript: URL. The test pins the string the page
        // gets for a connected mobile network.
        assertEquals("javascript:NetworkTypeChange(\"3\")", shadowOf(page).getLastLoadedUrl());
        main.finish();
    }
}
