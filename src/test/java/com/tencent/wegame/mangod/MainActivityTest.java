/*
 * Two checks of MainActivity after MGApplication's start. The first compares the tab bar's
 * children with TabManager's default config: the same count, the titles in order, only the default
 * tab selected, and a fragment added under the default tab's intent as its tag. The second queues
 * a splash jump link through SplashManager before the screen is built, then drains the activity's
 * started intents looking for that link. Both tests set the static
 * WGActivityHelper.sEverLaunchedFlag first and never clear it.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.launch.splash.SplashManager;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegamex.R;
import com.tencent.wegamex.tab.TabConfig;
import com.tencent.wegamex.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: MGApplication is created, and the main screen shows the tab bar of TabManager's default config with its default tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenShowsTheDefaultTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MGApplication);
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabConfig config = TabManager.getInstance().getDefaultConfig();
        ViewGroup bar = main.findViewById(R.id.ll_tab_container);
        assertEquals(config.getTabs().size(), bar.getChildCount());
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView title = bar.getChildAt(i).findViewById(R.id.tv_tab_title);
            assertEquals(config.getTabs().get(i).getTitle(), title.getText().toString());
            // Selection must be true only at the default index; for example, with default tab 0
            // and three tabs the expected states are true, false, false.
            assertEquals(i == config.getDefaultTab(), bar.getChildAt(i).isSelected());
        }
        // The default tab's fragment is looked up by a tag equal to that tab's intent string.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(config.getTabs().get(config.getDefaultTab()).getIntent()) != null);
        main.finish();
    }

    /** A splash ad that was tapped opens its link once the main screen is up (LaunchService.gotoSplashTargetIfNeed). */
    @Test
    public void tappedSplashLinkOpensFromTheMainScreen() {
        WGActivityHelper.sEverLaunchedFlag = true;
        // The jump link is queued before MainActivity is built, so the screen finds it while it is
        // being set up.
        SplashManager.getInstance().createJumpIntent("wgxpage://story_detail?storyId=7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean opened = false;
        // Each call removes the next recorded start, so the loop drains all of them; opened is
        // OR-ed in, so the link may be at any position in the queue.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            opened |= "wgxpage://story_detail?storyId=7".equals(started.getDataString());
        }
        assertTrue(opened);
        main.finish();
    }
}
