/*
 * Checks that TabInfo picks the tab fragment from the host of the tab's wgxpage link. RN and web
 * links also pass their bundle name or decoded page address to the fragment as arguments.
 */
package com.tencent.wegamex.tab;

import static org.junit.Assert.assertEquals;

import com.tencent.wegame.campsite.CampFragmentV2;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegame.gamelibrary.GameLibraryTabFragment;
import com.tencent.wegame.rn.activity.RNLauncherFragment;
import com.tencent.wegame.story.tab.GameStoryTabMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tab's link host picks its fragment; the RN and web tabs take their module or page from the link. */
@RunWith(RobolectricTestRunner.class)
public class TabInfoTest {

    /**
     * Title, key and theme are fixed, so only the link varies between cases.
     */
    private static WGFragment fragment(String intent) {
        return new TabInfo("t", "k", intent, "opaque_theme").getFragment();
    }

    @Test
    public void hostPicksTheTabFragment() {
        assertEquals(GameStoryTabMainFragment.class, fragment("wgxpage://story_tab").getClass());
        assertEquals(GameLibraryTabFragment.class, fragment("wgxpage://game_library_tab").getClass());
        assertEquals(CampFragmentV2.class, fragment("wgxpage://camp_tab").getClass());
        // A host with no tab of its own falls back to a plain WGFragment.
        assertEquals(WGFragment.class, fragment("wgxpage://unknown_tab").getClass());

        WGFragment rn = fragment("wgxpage://react_launcher?business_name=wegame_personal_center");
        assertEquals(RNLauncherFragment.class, rn.getClass());
        // The link's business_name becomes the fragment's bundleName argument.
        assertEquals("wegame_personal_center", rn.getArguments().getString("bundleName"));

        WGFragment web = fragment("wgxpage://web?url=https%3A%2F%2Fapp.example%2Fa");
        assertEquals(WebLauncherFragment.class, web.getClass());
        // The url query parameter reaches the fragment already URL-decoded.
        assertEquals("https://app.example/a", web.getArguments().getString("url"));
    }
}
