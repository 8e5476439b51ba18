package com.tencent.wegame.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-app browser: wgxpage://web?url=... opens WebActivity, which hosts a WebFragment with the
 * decoded page address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPageTest {

    @Test
    public void webUrlOpensInTheBrowserPage() {
        Application app = LoginApp.start(); // the signed-out session the page reads its cookies from
        new WebModuleService().onInit(app);
        // Marks the app as already launched before WebActivity is built.
        WGActivityHelper.sEverLaunchedFlag = true;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://web?url=https%3A%2F%2Fpage.example%2Fa%3Fb%3D1"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The fragment is looked up by its container id in the activity's layout, not by tag.
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.web_fragment);
        assertTrue(fragment instanceof WebFragment);
        assertEquals("https://page.example/a?b=1", fragment.getArguments().getString("url"));
    }
}
