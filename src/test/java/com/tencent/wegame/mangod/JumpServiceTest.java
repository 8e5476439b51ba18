/*
 * Checks that the jump service, which WGServiceManager returns once MGApplication has started,
 * turns a view link into a start of MainActivity. The started intent must carry
 * FLAG_ACTIVITY_CLEAR_TOP, the link's data URI and the link's extras. The caller is a bare
 * Activity whose shadow records the start.
 */
package com.tencent.wegame.mangod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.JumpServiceProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MGApplication's start registers the jump service, which opens the main screen with the link that led there. */
@RunWith(RobolectricTestRunner.class)
public class JumpServiceTest {

    @Test
    public void gotoMainActivityPassesTheLinkOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MGApplication);
        Activity launch = Robolectric.buildActivity(Activity.class).setup().get();
        // The "from" extra is set so the test can see that extras are passed on, not only the data
        // URI.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://story_detail?storyId=7")).putExtra("from", "push");

        WGServiceManager.findService(JumpServiceProtocol.class).gotoMainActivity(launch, link);

        Intent started = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags form a bit set, so CLEAR_TOP is masked out and checked on its own instead of
        // comparing the whole value.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(link.getData(), started.getData());
        assertEquals("push", started.getStringExtra("from"));
    }
}
