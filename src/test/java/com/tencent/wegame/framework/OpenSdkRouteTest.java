/*
 * Sets a non-support handler on the OpenSDK singleton and feeds OpenSDK.handle three links: a
 * wgxpage link with a declared host, a wgxpage link with an unknown host, and an https link. The
 * started intent is resolved through the package manager to find which activity the manifest
 * routes the link to.
 */
package com.tencent.wegame.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.framework.opensdk.OpenSDK;
import com.tencent.wegamex.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OpenSDK's URL handling: a wgxpage link opens the activity that the manifest routes its host to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenSdkRouteTest {

    @Test
    public void wgxpageLinkOpensItsActivityAndOtherLinksAreRefused() {
        WGActivityHelper.sEverLaunchedFlag = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda store the refused link, because a lambda can only
        // capture effectively final locals.
        String[] refused = new String[1];
        OpenSDK.getInstance().setNonSupportIntentHandler((a, code) -> refused[0] = code);

        assertTrue(OpenSDK.getInstance().handle(activity, "wgxpage://bridge?business_id=1"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Resolving the intent through the package manager checks the activity that would actually
        // receive it, not just what the intent names.
        ResolveInfo target = activity.getPackageManager().resolveActivity(started, 0);
        assertEquals(BridgeActivity.class.getName(), target.activityInfo.name);
        // The query parameter must still be on the started intent's data after routing.
        assertEquals("1", started.getData().getQueryParameter("business_id"));

        // a wgxpage host that no screen declares is claimed but opens nothing
        assertTrue(OpenSDK.getInstance().handle(activity, "wgxpage://no_such_page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // another scheme is no handler's: it goes to the non-support handler
        assertFalse(OpenSDK.getInstance().handle(activity, "https://www.app.example/"));
        assertEquals("https://www.app.example/", refused[0]);
    }
}
