package com.tencent.wegame.mangod;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegamex.R;
import com.tencent.wegamex.tab.TabConfig;
import com.tencent.wegamex.tab.TabManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * callservice://hall?action=switch_tab selects the tab named by tab_key, or else by tab_index.
 * (A class of its own: each main screen adds its link handler to the process-wide OpenSDK.)
 */
@RunWith(RobolectricTestRunner.class)
public class TabSwitchLinkTest {

    @Test
    public void switchTabLinkSelectsTheTab() {
        WGActivityHelper.sEverLaunchedFlag = true; // as LaunchActivity leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = main.findViewById(R.id.ll_tab_container);
        TabConfig config = TabManager.getInstance().getDefaultConfig();
        int other = config.getDefaultTab() == 1 ? 2 : 1;

        assertTrue(OpenSDK.getInstance().handle(main, "callservice://hall?action=switch_tab&tab_key=" + config.getTabs().get(other).getKey()));
        assertTrue(bar.getChildAt(other).isSelected());
        assertTrue(OpenSDK.getInstance().handle(main, "callservice://hall?action=switch_tab&tab_index=" + config.getDefaultTab()));
        assertTrue(bar.getChildAt(config.getDefaultTab()).isSelected());
        assertFalse(bar.getChildAt(other).isSelected());
        // an index past the bar's tabs leaves the tab as it is
        assertTrue(OpenSDK.getInstance().handle(main, "callservice://hall?action=switch_tab&tab_index=" + config.getTabs().size()));
        assertTrue(bar.getChildAt(config.getDefaultTab()).isSelected());
        main.finish();
    }
}
